/*
 * Places a search label, an editable history combo and apply and clear buttons in the toolbar to
 * set the item detail service's search value and refresh the OntimeView table. Picking a history
 * entry only sets the value, while apply also clears the search field, refreshes the table and
 * appends a new non-empty term to the history saved in settings. Clear resets value and field to
 * empty and refreshes. Login enables the controls and reloads the history; logout disables them.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.listeners.LoggedInListener;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class SearchBoxContribution extends WorkbenchWindowControlContribution {
	private static final String CLEAR_SEARCH_FILTER_TOOLTIP = Messages.SearchBoxContribution_ClearSearchFilter_Tooltip;
	private static final String APPLY_SEARCH_FILTER_TOOLTIP = Messages.SearchBoxContribution_ApplySearchFilter_Tooltip;
	private static final String SEARCH_FOR_LBL_TEXT = Messages.SearchBoxContribution_SearchFor_Lbl_Text;

	private ToolBar toolbar;

	private ToolItem searchLabelItem;
	private ToolItem searchComboItem;
	private ToolItem applySearchFilterItem;
	private ToolItem clearSearchFilterItem;

	private Label searchLabel;
	private Combo searchCombo;

	private OnTimeSettings settings;

	Runnable loginRunnable = new Runnable() {
		public void run() {
			updateEnabledState(true);
			// Replaces the combo's items on every login, so history always comes from settings
			// rather than accumulating.
			searchCombo.setItems(settings.restoreItemSearchBoxHistory());
		}
	};

	Runnable logoutRunnable = new Runnable() {
		public void run() {
			updateEnabledState(false);
		}
	};

	LoggedInListener loggedInListener = new LoggedInListener(loginRunnable, logoutRunnable);

	public SearchBoxContribution() {
		super();
	}

	public SearchBoxContribution(String id) {
		super(id);
	}

	protected Control createControl(Composite parent) {
		settings = OnTimePlugin.getDefault().getSettings();

		toolbar = new ToolBar(parent, SWT.NONE);

		searchLabelItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		searchLabel = new Label(toolbar, SWT.NONE);
		searchLabel.setText(SEARCH_FOR_LBL_TEXT);
		searchLabel.pack();
		searchLabelItem.setWidth(searchLabel.getSize().x);
		searchLabelItem.setControl(searchLabel);

		searchComboItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		searchCombo = ControlFactory.createCombo(toolbar, false, false);
		searchCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Selecting an entry only stores the value; the table is not refreshed until apply
				// is pressed. No selection (index -1) stores an empty string.
				int selectionIndex = searchCombo.getSelectionIndex();
				String selection = ""; //$NON-NLS-1$
				if (selectionIndex != -1) {
					selection = searchCombo.getItem(selectionIndex);
				}
				ServiceUtil.getItemDetailService().setSearchValue(selection);
			}
		});
		searchComboItem.setWidth(150);
		searchComboItem.setControl(searchCombo);

		ControlFactory.createToolbarSeparator(toolbar);

		applySearchFilterItem = ControlFactory.createToolbarPushButton(toolbar, "icons/find.png",	false, APPLY_SEARCH_FILTER_TOOLTIP, new Listener() { //$NON-NLS-1$
					public void handleEvent(Event e) {
						// A selected history item wins over typed text; otherwise the text is
						// trimmed, e.g. typing "  bug " with nothing selected applies "bug".
						int selectionIndex = searchCombo.getSelectionIndex();
						String selection = searchCombo.getText().trim();
						if (selectionIndex != -1) {
							selection = searchCombo.getItem(selectionIndex);
						}
						applySearchFilter(selection, ""); //$NON-NLS-1$
						// indexOf matches exact strings, so only new, non-empty terms are
						// appended; the whole list is then saved.
						if (!"".equals(selection) && searchCombo.indexOf(selection) == -1) { //$NON-NLS-1$
							searchCombo.add(selection);
						}

						saveSettings();
					}
				});

		clearSearchFilterItem = ControlFactory.createToolbarPushButton(toolbar, "icons/find_clear.png",	false, CLEAR_SEARCH_FILTER_TOOLTIP, new Listener() { //$NON-NLS-1$
					public void handleEvent(Event e) {
						// The filter is cleared before the text, and the history items are left
						// untouched.
						applySearchFilter("", ""); //$NON-NLS-1$ //$NON-NLS-2$
						searchCombo.setText(""); //$NON-NLS-1$
					}
				});

		ControlFactory.createToolbarSeparator(toolbar);

		return toolbar;
	}

	public void dispose() {
		loggedInListener.dispose();
		super.dispose();
	}

	private void applySearchFilter(String psValue, String psField) {
		// The field is set before the value, then the table refresh runs; the cast relies on
		// OntimeView being the active part.
		ServiceUtil.getItemDetailService().setSearchField(psField);
		ServiceUtil.getItemDetailService().setSearchValue(psValue);
		((OntimeView) CommandUtil.getInstance().getSite().getPart()).items.refreshTableControl();
	}

	public void updateEnabledState(boolean state) {
		// Each control is checked separately because any one of them may already be disposed.
		if (ValidationUtil.isNotNullDisposed(searchCombo)) {
			searchCombo.setEnabled(state);
		}
		if (ValidationUtil.isNotNullDisposed(applySearchFilterItem)) {
			applySearchFilterItem.setEnabled(state);
		}
		if (ValidationUtil.isNotNullDisposed(clearSearchFilterItem)) {
			clearSearchFilterItem.setEnabled(state);
		}
	}

	public void saveSettings() {
    	// Writes the full item list, so the saved history is exactly what the combo holds after an
    	// apply.
    	settings.saveItemSearchBoxHistory(searchCombo.getItems());
	}
	
	public void restoreSettings() {
    	// Does the same history reload as the login runnable, without enabling the controls.
    	searchCombo.setItems(settings.restoreItemSearchBoxHistory());
	}
}
