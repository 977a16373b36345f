package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.listeners.DoubleVerifyListener;
import com.dalveria.ontime.eclipse.listeners.IntegerVerifyListener;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.RegistryUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.nebula.widgets.formattedtext.NumberFormatter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * 
 * Utility class that provides factory methods in order to construct SWT contols
 */
public class ControlFactory {

    /*
     * TEXT METHODS
     */

    /**
     * Adds a verifier to a text field that will ensure double values are entered in the textbox
     * 
     * @param target
     *            the textfield where the verifier will be applied
     * 
     */
    public static void addDoubleTextFieldVerifier(Text target) {
        // Each call adds another listener; calling this twice on the same Text stacks two
        // verifiers, and both must accept a change for it to go through.
        target.addVerifyListener(new DoubleVerifyListener());
    }

    /**
     * Adds a verifier to a text field that will ensure integer values are entered in the textbox
     * 
     * @param target
     *            the textfield where the verifier will be applied
     * 
     */
    public static void addIntegerTextFieldVerifier(Text target) {
        target.addVerifyListener(new IntegerVerifyListener());
    }

    /**
     * Applies default gridData to a control
     * 
     * @param control
     *            control target
     * @param hspan
     *            how must horizontal space the control should use
     * 
     */
    public static void applyGridData(Control control, int hspan) {
        // SWT.DEFAULT keeps the control's own preferred height rather than a fixed
        // one.
        applyGridData(control, hspan, SWT.DEFAULT);
    }

    /**
     * Applies default gridData to a control
     * 
     * @param control
     *            control target
     * @param hspan
     *            how must horizontal space the control should use
     * @param height
     *            define the height of the control
     * 
     */
    public static void applyGridData(Control control, int hspan, int height) {
        // Fills the width of the spanned columns without grabbing extra space, and sits at the top
        // of its cell. The width hint of 25 only sets the preferred width, so a narrow column can
        // still make the control wider than its text. hspan is counted in GridLayout columns, so
        // the parent must use a GridLayout.
        GridDataFactory.fillDefaults().grab(false, false).align(SWT.FILL, SWT.BEGINNING).span(hspan, 1).hint(25, height)
                .applyTo(control);
        // Sizes the control to its computed size at once; the parent's next layout pass will still
        // resize it to the GridData above.
        control.pack();
    }

    /*
     * CHECKBOX METHODS
     */

    /**
     * Creates a checkbox button control
     * 
     * @param parent
     *            control target parent
     * @param toggle
     *            boolean to define the selection of the checkbox
     * @return the checkbox Button Control
     */
    public static Button createCheckBox(Composite parent, boolean toggle) {
        Button button = new Button(parent, SWT.CHECK);
        // Only sets the initial state; no Selection event is sent for it.
        button.setSelection(toggle);

        return button;
    }

    /**
     * Creates a checkbox button control
     * 
     * @param parent
     *            control target parent
     * @param toggle
     *            boolean to define the selection of the checkbox
     * @param enabled
     *            boolean to determine if checkbox is enabled or not
     * @param label
     *            display label for the checkbox
     * @return the checkbox Button Control
     */
    public static Button createCheckBox(Composite parent, boolean toggle, boolean enabled, String label) {
        Button button = createCheckBox(parent, toggle);
        button.setEnabled(enabled);
        button.setText(label);

        return button;
    }

    /**
     * Creates a checkbox button control
     * 
     * @param parent
     *            control target parent
     * @param toggle
     *            boolean to define the selection of the checkbox
     * @param enabled
     *            boolean to determine if checkbox is enabled or not
     * @param label
     *            display label for the checkbox
     * @param listener
     *            event listener for checkbox
     * @return the checkbox Button Control
     */
    public static Button createCheckBox(Composite parent, boolean toggle, boolean enabled, String label,
            Listener listener) {
        Button checkbox = createCheckBox(parent, toggle, enabled, label);
        // SWT rejects a null listener, so callers without one must use the overload without a
        // listener.
        checkbox.addListener(SWT.Selection, listener);
        return checkbox;
    }

    /*
     * CHECKBOX TABLE VIEWER METHODS
     */

    /**
     * Creates a checkbox table control viewer
     * 
     * @param parent
     *            the table body parent
     * @param contentProvider
     *            the content provider associated with this viewer
     * @param model
     *            the list of data objects which will back the table provider.
     * @return the CheckboxTableViewer Control
     */
    public static <T> CheckboxTableViewer createCheckboxTableViewer(Composite parent,
            IStructuredContentProvider contentProvider, List<T> model) {
        // MULTI allows several rows to be selected and FULL_SELECTION highlights the whole row.
        // Checking a row and selecting it are separate states in a CheckboxTableViewer.
        CheckboxTableViewer tableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER
                | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        // The content provider must be set before setInput; JFace does not accept an input while
        // no content provider is present.
        tableViewer.setContentProvider(contentProvider);
        tableViewer.setInput(model);

        return tableViewer;
    }

    /*
     * COMBO METHODS
     */

    /**
     * Creates a combo control
     * 
     * @param parent
     *            the combo parent
     * @param readOnly
     *            boolean to determine if combo is read only to user or not
     * @param enabled
     *            boolean to determine if combo object is disabled or not
     * @return the Combo Control
     */
    public static Combo createCombo(Composite parent, boolean readOnly, boolean enabled) {
        // With READ_ONLY the user can only pick listed items and cannot type free text.
        int style = readOnly ? SWT.DROP_DOWN | SWT.READ_ONLY : SWT.DROP_DOWN;
        Combo combo = new Combo(parent, style);

        combo.setEnabled(enabled);
        // Shows up to 20 entries before the drop-down list scrolls.
        combo.setVisibleItemCount(Globals.COMBO_VISIBLE_ITEMS_SIZE);

        return combo;
    }

    /*
     * COMBO VIEWER METHODS
     */
    /**
     * Creates a combo control viewer
     * 
     * @param parent
     *            the combo parent
     * @param contentProvider
     *            the content provider that will be used with the combo viewer
     * @return the Combo Viewer Control
     */
    public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider) {
        // No model and no initial selection, so the combo stays empty until the caller sets an
        // input.
        return createComboViewer(parent, contentProvider, null, -1);
    }

    /**
     * Creates a combo control viewer
     * 
     * @param parent
     *            the combo parent
     * @param contentProvider
     *            the content provider that will be used with the combo viewer
     * @param model
     *            the list of data objects which will back the combo provider.
     * @param selectIndex
     *            the index of the object that will be initially selected in the combo box
     * @return the Combo Viewer Control
     */
    public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider,
            List<T> model, int selectIndex) {
        ComboViewer comboViewer = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboViewer.setContentProvider(contentProvider);

        // A null model leaves the viewer without input, which lets the caller set it later.
        if (model != null) {
            comboViewer.setInput(model);
        }
        // -1 means nothing is selected at first. select() ignores an index outside the item range,
        // so a stale index leaves the combo unselected rather than failing. It must run after
        // setInput because the items exist only from then on.
        if (selectIndex != -1) {
            comboViewer.getCombo().select(selectIndex);
        }
        comboViewer.getCombo().setVisibleItemCount(Globals.COMBO_VISIBLE_ITEMS_SIZE);

        return comboViewer;
    }

    /**
     * Creates a combo control viewer
     * 
     * @param parent
     *            the combo parent
     * @param contentProvider
     *            the content provider that will be used with the combo viewer
     * @param model
     *            the list of data objects which will back the combo provider.
     * @param selectIndex
     *            the index of the object that will be initially selected in the combo box
     * @return the Combo Viewer Control
     */
    public static <T> ComboViewer createChildComboViewer(Composite parent,
            ObservableListContentProvider contentProvider, IObservableList model, int selectIndex) {
        // Same steps as createComboViewer, but the input is an observable list. The combo items
        // therefore follow later additions and removals, while the initial index only applies to
        // the items present now.
        ComboViewer comboViewer = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboViewer.setContentProvider(contentProvider);

        if (model != null) {
            comboViewer.setInput(model);
        }
        if (selectIndex != -1) {
            comboViewer.getCombo().select(selectIndex);
        }
        comboViewer.getCombo().setVisibleItemCount(Globals.COMBO_VISIBLE_ITEMS_SIZE);

        return comboViewer;
    }

    /**
     * Creates a combo control viewer
     * 
     * @param parent
     *            the combo parent
     * @param contentProvider
     *            the content provider that will be used with the combo viewer
     * @param model
     *            the list of data objects which will back the combo provider.
     * @param selectIndex
     *            the index of the object that will be initially selected in the combo box
     * @param listener
     *            the selection listener that will be associated with the combo viewer
     * @return the Combo Viewer Control
     */
    public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider,
            List<T> model, int selectIndex, ISelectionChangedListener listener) {
        ComboViewer combo = createComboViewer(parent, contentProvider, model, selectIndex);
        // The listener is added after the initial selection, so it only reports changes made
        // later.
        combo.addSelectionChangedListener(listener);

        return combo;
    }

    /*
     * DOUBLE FIELD METHODS
     */

    /**
     * Creates a editable text field that is constrained to double values
     * 
     * @param parent
     *            the text parent
     * @param text
     *            starting text value
     * @param hspan
     *            how much horizontal space the field should take up
     * @return the created FormattedText Control
     */
    public static FormattedText createDoubleTextControl(Composite parent, String text, int hspan) {
        FormattedText txtControl = new FormattedText(parent, SWT.SINGLE | SWT.BORDER);

        // The formatter shows and parses digits in the preferred locale, so a comma or a dot may
        // be the decimal separator depending on that locale.
        NumberFormatter numberFormatter = new NumberFormatter(LocaleUtil.getInstance().getPrefLocale());
        // Neither the integer nor the decimal part is held to a fixed number of digits.
        numberFormatter.setFixedLengths(false, false);
        txtControl.setFormatter(numberFormatter);
        // A null or empty text leaves the field without a value instead of showing 0.
        if (!ValidationUtil.isEmptyText(text)) {
            // Double.valueOf ignores the preferred locale. The initial text must use a dot as
            // decimal separator: "1.5" works, while "1,5" throws NumberFormatException even when
            // the field displays commas.
            txtControl.setValue(java.lang.Double.valueOf(text));
        }

        applyGridData(txtControl.getControl(), hspan);
        // Added after setValue, so the initial value is already in place and is not filtered by
        // this verifier.
        addDoubleTextFieldVerifier(txtControl.getControl());
        return txtControl;
    }

    /*
     * INTEGER FIELD METHODS
     */

    /**
     * Creates a editable text field that is constrained to integer values
     * 
     * @param parent
     *            the text parent
     * @param text
     *            the value for the textbox
     * @param hspan
     *            how much horizontal space the field should take up
     * @return the created FormattedText Control
     */
    public static FormattedText createIntegerTextControl(Composite parent, String text, int hspan) {
        FormattedText txtControl = new FormattedText(parent, SWT.SINGLE | SWT.BORDER);

        NumberFormatter numberFormatter = new NumberFormatter(LocaleUtil.getInstance().getPrefLocale());
        numberFormatter.setFixedLengths(false, false);
        txtControl.setFormatter(numberFormatter);
        if (!ValidationUtil.isEmptyText(text)) {
            // Integer.valueOf accepts only plain whole numbers within int range. "12.0", "1,000"
            // or "3000000000" throw NumberFormatException.
            txtControl.setValue(java.lang.Integer.valueOf(text));
        }

        applyGridData(txtControl.getControl(), hspan);
        addIntegerTextFieldVerifier(txtControl.getControl());
        return txtControl;
    }

    /*
     * LABEL METHODS
     */

    /**
     * Creates spacers for the GridLayout container
     * 
     * @param parent
     *            the spacer parent
     * @param hspan
     *            how many spacer labels should be created
     */
    public static void createLabelSpacer(Composite parent, int hspan) {
        // A zero or negative hspan creates no spacer. Each spacer fills one GridLayout cell.
        for (int i = 0; i < hspan; i++) {
            createLabelSpacer(parent);
        }
    }

    /**
     * Creates a spacer for the GridLayout container
     * 
     * @param parent
     *            the spacer parent
     * @return the created Label
     */
    public static Label createLabelSpacer(Composite parent) {
        // An empty label with the default font that only takes up one grid cell.
        return createLabel(parent, "", (String) null, SWT.NONE); //$NON-NLS-1$
    }

    /**
     * Creates a label control
     * 
     * @param parent
     *            the label parent
     * @param text
     *            text value to be shown in the label
     * @param SWTConstant
     *            label constant. Should be SWT.CENTER, SWT.LEFT, SWT.RIGHT or SWT.NONE
     * @return the created Label
     */
    public static Label createLabel(Composite parent, String text, int SWTConstant) {
        return createLabel(parent, text, (String) null, SWTConstant);
    }

    /**
     * Creates a label control
     * 
     * @param parent
     *            the label parent
     * @param text
     *            text value to be shown in the label
     * @param data
     *            the gridData for the label
     * @return the created Label
     */
    public static Label createLabel(Composite parent, String text, GridData data) {
        Label label = createLabel(parent, text, (String) null, SWT.NONE);
        // The GridData is attached as given. SWT layout data must not be shared between controls,
        // so each label needs its own instance.
        label.setLayoutData(data);

        return label;
    }

    /**
     * Creates a label control
     * 
     * @param parent
     *            the label parent
     * @param text
     *            text value to be shown in the label
     * @param key
     *            the font key in registry for the font to be used
     * @param data
     *            the gridData for the label
     * @return the created Label
     */
    public static Label createLabel(Composite parent, String text, String key, GridData data) {
        Label label = createLabel(parent, text, key, SWT.NONE);
        label.setLayoutData(data);

        return label;
    }

    /**
     * Creates a label control
     * 
     * @param parent
     *            the label parent
     * @param text
     *            text value to be shown in the label
     * @param key
     *            the font key in registry for the font to be used
     * @param SWTConstant
     *            label constant. Should be SWT.CENTER, SWT.LEFT, SWT.RIGHT or SWT.NONE
     * @return the created Label
     */
    public static Label createLabel(Composite parent, String text, String key, int SWTConstant) {
        Label label = new Label(parent, SWTConstant);
        label.setText(text);
        // A null key keeps the platform's default label font.
        if (key != null) {
            label.setFont(RegistryUtil.getFont(key));
        }

        return label;
    }

    /*
     * MENU ITEM METHODS
     */

    /**
     * Creates a push menu item control
     * 
     * @param targetMenu
     *            the parent menu control that will contain the menu item control
     * @param index
     *            the position of the menu item in the parent menu
     * @param iconPath
     *            the relative icon path
     * @param label
     *            the menu item label or text
     * @param listener
     *            the event listener on the menu item
     * @return the menu item control
     */
    public static MenuItem createMenuItem(Menu targetMenu, int index, String iconPath, String label, Listener listener) {
        // index must lie between 0 and the current item count. SWT throws IllegalArgumentException
        // for any other value.
        MenuItem menuItem = new MenuItem(targetMenu, SWT.PUSH, index);
        // A null iconPath gives a text-only item.
        if (iconPath != null) {
            menuItem.setImage(OnTimePlugin.getDefault().getImage(iconPath));
        }
        menuItem.setText(label);

        // A null listener is allowed here and gives an item that does nothing when chosen.
        if (listener != null) {
            menuItem.addListener(SWT.Selection, listener);
        }

        return menuItem;
    }

    /*
     * SEARCH BUTTON METHODS
     */

    /**
     * Creates a search and filter text box
     * 
     * @param parent
     *            the button parent
     * @param isEnabled
     *            if the button would be displyed as enable or disable
     */
    public static Text createSearchTextBox(Composite parent, boolean isEnabled) {
        // SWT.SEARCH asks the platform for its native search field look where it has one.
        // Elsewhere this is a plain bordered text box.
        Text searchBox = createTextBox(parent, null, SWT.SEARCH | SWT.BORDER);
        searchBox.setEnabled(isEnabled);
        return searchBox;
    }

    /*
     * TAB ITEM METHODS
     */

    /**
     * Creates a tab control
     * 
     * @param tabFolder
     *            parent control
     * @param iconPath
     *            the relative path to the tab icon
     * @param text
     *            the text to use for the tab
     * @return the tab item control
     */
    public static CTabItem createTabItem(CTabFolder tabFolder, String iconPath, String text) {
        CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
        tabItem.setImage(OnTimePlugin.getDefault().getImage(iconPath));
        // The three trailing spaces pad the tab title. decorateTabNonEmpty builds on this text, so
        // the padding stays at the end of the title.
        tabItem.setText(text + "   "); //$NON-NLS-1$

        return tabItem;
    }

    /*
     * TEXT METHODS
     */

    /**
     * Creates a text control.
     * 
     * @param parent
     *            the text parent
     * @param value
     *            value to be displayed in the text control
     * @param SWTConstant
     *            SWT Constant to be applied. Would be SWT.CENTER, SWT.NONE, SWT.RIGHT, SWT.LEFT, SWT.MULTI, SWT.SINGLE,
     *            SWT.FULL_SELECTION
     * @return the Text Control
     */
    public static Text createTextBox(Composite parent, String value, int SWTConstant) {
        Text text = new Text(parent, SWTConstant);

        if (value != null) {
            text.setText(value);
        }
        return text;
    }

    /*
     * TOOLBAR METHODS
     */

    /**
     * Creates a toolbar button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @param SWTConstant
     *            SWT Constant to be applied. Array of SWT Constants PUSH | CHECK | RADIO | SEPARATOR | DROP_DOWN
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarButton(ToolBar parent, String iconKey, boolean enabled, String tooltip,
            int SWTConstant) {
        ToolItem button = new ToolItem(parent, SWTConstant);

        // A null iconKey gives a button without an image, and a null tooltip leaves the tooltip
        // unset.
        if (iconKey != null)
            button.setImage(OnTimePlugin.getDefault().getImage(iconKey));

        button.setEnabled(enabled);

        if (tooltip != null)
            button.setToolTipText(tooltip);

        return button;
    }

    /**
     * Creates a dropdown toolbar button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarDropdownButton(ToolBar parent, boolean enabled, String tooltip) {
        return createToolbarButton(parent, null, enabled, tooltip, SWT.DROP_DOWN);
    }

    /**
     * Creates a dropdown toolbar button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarDropdownButton(ToolBar parent, String iconKey, boolean enabled, String tooltip) {
        // Both overloads use only the DROP_DOWN style; this one also shows an icon.
        return createToolbarButton(parent, iconKey, enabled, tooltip, SWT.DROP_DOWN);
    }

    /**
     * Creates a Push toolbar button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarPushButton(ToolBar parent, String iconKey, boolean enabled, String tooltip) {
        return createToolbarButton(parent, iconKey, enabled, tooltip, SWT.PUSH);
    }

    /**
     * Creates a Push toolbar button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @param listener
     *            the button's event listener
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarPushButton(ToolBar parent, String iconKey, boolean enabled, String tooltip,
            Listener listener) {
        ToolItem button = createToolbarButton(parent, iconKey, enabled, tooltip, SWT.PUSH);
        // The listener must be non-null; SWT rejects a null one.
        button.addListener(SWT.Selection, listener);

        return button;
    }

    /**
     * Creates a toolbar separator
     * 
     * @param parent
     *            the separator's parent toolbar
     * @return the separator Control
     */
    public static ToolItem createToolbarSeparator(ToolBar parent) {
        return new ToolItem(parent, SWT.SEPARATOR);
    }

    /**
     * Creates a toolbar toggle button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @param selected
     *            if the toggle button should be selected by default
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarToggleButton(ToolBar parent, String iconKey, boolean enabled, String tooltip,
            boolean selected) {
        // SWT.CHECK makes the item stay pressed until it is clicked again. getSelection() reports
        // that state.
        ToolItem button = createToolbarButton(parent, iconKey, enabled, tooltip, SWT.CHECK);
        // Sets the initial pressed state without sending a Selection event.
        button.setSelection(selected);

        return button;
    }

    /**
     * Creates a toolbar toggle button
     * 
     * @param parent
     *            the button's parent toolbar
     * @param iconKey
     *            key string in the registry with the icon descriptor
     * @param enabled
     *            if the button would be displyed as enable or disable
     * @param tooltip
     *            the button's tooltip
     * @param selected
     *            if the toggle button should be selected by default
     * @param listener
     *            the button's event listener
     * @return the ToolItem Control
     */
    public static ToolItem createToolbarToggleButton(ToolBar parent, String iconKey, boolean enabled, String tooltip,
            boolean selected, Listener listener) {

        ToolItem button = createToolbarToggleButton(parent, iconKey, enabled, tooltip, selected);
        button.addListener(SWT.Selection, listener);

        return button;
    }

    /*
     * TOOLBAR UI COMMAND METHODS
     */

    /**
     * Creates a command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param commandParams
     *            the list of parameters for the regsitered UI Command
     * @param iconPath
     *            the icon descriptor key located in the registry
     * @param visibleEnabled
     *            determine if control is visible and enabled or not
     * @param tooltip
     *            the control's tooltip
     * @param SWTConstant
     *            SWT Constant to be applied. Array of SWT Constants PUSH | CHECK | RADIO | SEPARATOR | DROP_DOWN
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarCommand(String commandId, Map commandParams, String iconPath,
            boolean visibleEnabled, String tooltip, int SWTConstant) {
        IWorkbenchPartSite site = CommandUtil.getInstance().getSite();
        // Arguments in order: site, contribution id, command id, parameters, icon, disabled icon,
        // hover icon, label, mnemonic, tooltip, style, help context id, visibleEnabled. The label
        // is null, so only the icon and tooltip identify the item.
        CommandContributionItemParameter contributionItemParameter = new CommandContributionItemParameter(site, "", //$NON-NLS-1$
                commandId, commandParams, OnTimePlugin.getImageDescriptor(iconPath), null, null, null, null, tooltip,
                SWTConstant, null, visibleEnabled);
        return new CommandContributionItem(contributionItemParameter);
    }

    /**
     * Creates a dropdown command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param commandParams
     *            the list of parameters for the regsitered UI Command
     * @param iconPath
     *            the icon descriptor key located in the registry
     * @param visibleEnabled
     *            determine if control is visible and enabled or not
     * @param tooltip
     *            the control's tooltip
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarDropdownCommand(String commandId, Map commandParams,
            String iconPath, boolean visibleEnabled, String tooltip) {
        return createToolbarCommand(commandId, commandParams, iconPath, visibleEnabled, tooltip, SWT.DROP_DOWN);
    }

    /**
     * Creates a push command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param commandParams
     *            the list of parameters for the regsitered UI Command
     * @param iconPath
     *            the icon descriptor key located in the registry
     * @param visibleEnabled
     *            determine if control is visible and enabled or not
     * @param tooltip
     *            the control's tooltip
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarPushCommand(String commandId, Map commandParams, String iconPath,
            boolean visibleEnabled, String tooltip) {
        return createToolbarCommand(commandId, commandParams, iconPath, visibleEnabled, tooltip, SWT.PUSH);
    }

    /**
     * Creates a push command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param tooltip
     *            the control's tooltip
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarPushCommand(String commandId, String tooltip) {
        // No parameters and no icon, and the item stays visible even while the command is
        // disabled.
        return createToolbarCommand(commandId, null, null, false, tooltip, SWT.PUSH);
    }

    /**
     * Creates a toggle command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param commandParams
     *            the list of parameters for the regsitered UI Command
     * @param iconPath
     *            the icon descriptor key located in the registry
     * @param visibleEnabled
     *            determine if control is visible and enabled or not
     * @param tooltip
     *            the control's tooltip
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarToggleCommand(String commandId, Map commandParams,
            String iconPath, boolean visibleEnabled, String tooltip) {
        return createToolbarCommand(commandId, commandParams, iconPath, visibleEnabled, tooltip, SWT.CHECK);
    }

    /**
     * Creates a toggle command toolbar control
     * 
     * @param commandId
     *            the ID for the current UI command
     * @param tooltip
     *            the control's tooltip
     * @return the created Command Toolbar Control
     */
    public static CommandContributionItem createToolbarToggleCommand(String commandId, String tooltip) {
        // Like the push overload without parameters or icon, but with the CHECK style, so the item
        // keeps a pressed state.
        return createToolbarCommand(commandId, null, null, false, tooltip, SWT.CHECK);
    }

    /*
     * MISC HELPER METHODS
     */

    /**
     * Decorates a tab by adding an asterisk to the tab title
     * 
     * @param tab
     *            CTadItem tab that will be decorated
     */
    public static void decorateTabNonEmpty(CTabItem tab) {
        // Adds one more asterisk each call and does not check for an existing one. Calling it
        // twice gives "**Title   ", so apply it only once per tab title.
        tab.setText("*" + tab.getText()); //$NON-NLS-1$
    }

    /**
     * Decorates a tab by applying the required field font
     * 
     * @param tab
     *            CTadItem tab that will be decorated
     */
    public static void decorateTabRequired(CTabItem tab) {
        // The font comes from the registry under this fixed key. Setting it again does not change
        // the tab text.
        tab.setFont(RegistryUtil.getFont("FONT_REQUIRED_FIELD")); //$NON-NLS-1$
    }
}
