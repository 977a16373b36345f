/*
 * Shows the emails belonging to one item detail as a table beside an HTML preview pane, with the
 * two split by a sash. The constructor records the item, installs a selection listener and then
 * builds the controls. refreshTableControl fetches the item's emails from the email service and
 * feeds them to the table viewer. Selecting a row renders that email's HTML in the preview
 * browser, and a toolbar toggle shows or hides the preview by changing the sash weights.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.model.IEmail;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.providers.EmailLabelProvider;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 
 * This SWT control contains a table control of emails
 * 
 */
public class EmailTable extends AbstractTableViewerControl {
    private static final String HIDE_EMAIL_PREVIEW_TOOLTIP = Messages.EmailTable_HideEmailPreview_Tooltip;

    private static final String SUBJECT_HEADER = Messages.EmailTable_Subject_Header;
    private static final String TO_HEADER = Messages.EmailTable_To_Header;
    private static final String SENDER_HEADER = Messages.EmailTable_Sender_Header;
    private static final String DATE_HEADER = Messages.EmailTable_Date_Header;

    /**
     * Percentage of the sash width given to the table panel; the preview browser gets the rest, so
     * 65 gives a split of 65 to 35.
     */
    protected static final int PREVIEW_WIN_SIZE = 65;

    private final int itemType;
    private final int itemId;

    private ToolItem hideEmailItem;
    private SashForm sashForm;
    private Canvas previewCanvas;
    private Browser previewBrowser;
    private Image image;

    /**
     * Constructor
     * 
     * @param parent
     *            the parent composite
     * @param style
     *            the style bit
     * @param item
     *            the item in context
     * @param toolbarEnabled
     *            true if the toolbar is enabled
     */
    public EmailTable(Composite parent, int style, IItemDetail item, boolean toolbarEnabled) {
        super(parent, style, new GenericContentProvider(), new EmailLabelProvider(), EmailTable.class.getName(),
                toolbarEnabled);

        this.itemType = item.getItemType();
        this.itemId = item.getItemId();
        this.item = item;
        // Evaluates to the plain class name, "EmailTable".
        this.tableType = "" + EmailTable.class.getSimpleName(); //$NON-NLS-1$

        tableSelectionListener = new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // An empty selection disables the toolbar; otherwise the toolbar is enabled only
                // when exactly one row is selected.
                if (event.getSelection().isEmpty()) {
                    enableDisableToolbar(false);
                } else if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                    enableDisableToolbar(selection.size() == 1);

                    // When several rows are selected, only the first one is previewed.
                    IEmail email = (IEmail) selection.getFirstElement();

                    // If reading or rendering the HTML fails, the error is printed and the preview
                    // is cleared.
                    try {
                        previewBrowser.setText(email.getHtml());
                    } catch (Exception e) {
                        e.printStackTrace();
                        previewBrowser.setText(""); //$NON-NLS-1$
                    }
                }
            }
        };

        createControls();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl#createTableToolbar()
     */
    @Override
    protected void createTableToolbar() {
        super.createTableToolbar();
        populateToolbarManager("toolbar:emailtabletoolbar");
        // The toggle starts selected, which matches the initial 65/35 weights set in
        // createTableContent.
        hideEmailItem = ControlFactory.createToolbarToggleButton(toolBar, "icons/document_view.png", true, //$NON-NLS-1$
                HIDE_EMAIL_PREVIEW_TOOLTIP, true);
        hideEmailItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Selected restores the 65/35 split; unselected gives the table all 100 parts and
                // collapses the preview to zero width.
                if (((ToolItem) event.widget).getSelection()) {
                    sashForm.setWeights(new int[] { PREVIEW_WIN_SIZE, 100 - PREVIEW_WIN_SIZE });

                } else {
                    sashForm.setWeights(new int[] { 100, 0 });
                }
            }
        });
        toolBar.pack();

        // The toolbar starts disabled because no row is selected yet.
        enableDisableToolbar(false);
    }

    @Override
    protected void createTableContent() {
        GridLayout layout = new GridLayout(2, false);

        // Children of the sash are weighted in creation order: the table panel first, then the
        // preview browser.
        sashForm = new SashForm(this, SWT.HORIZONTAL | SWT.NO_REDRAW_RESIZE);
        tablePanel = new Composite(sashForm, SWT.BORDER | SWT.NO_REDRAW_RESIZE);
        tablePanel.setLayout(layout);

        previewBrowser = new Browser(sashForm, SWT.BORDER);
        // Email HTML is rendered with scripts turned off.
        previewBrowser.setJavascriptEnabled(false);
        previewBrowser.setLayout(new FillLayout());

        // The initial weights give the table 65 parts and the preview 35.
        sashForm.setWeights(new int[] { PREVIEW_WIN_SIZE, 100 - PREVIEW_WIN_SIZE });
        sashForm.setLayoutData(gridData);

        createTable();

        refreshTableControl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl#enableDisableToolbar(boolean)
     */
    @Override
    protected void enableDisableToolbar(boolean enabled) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalveria.ontime.eclipse.controls.IUpdatableTableViewerControl#refreshTableControl()
     */
    @Override
    public void refreshTableControl() {
        List model = ServiceUtil.getEmailService().getEmails(item);
        // hasContent is true when the item has at least one email.
        hasContent = model.size() > 0;

        // Redraw is suspended while the new input is loaded and the columns are resized, so the
        // table repaints once at the end rather than after each step.
        tableViewer.getControl().setRedraw(false);
        tableViewer.setInput(model);
        autosizeTableColumns();
        tableViewer.getControl().setRedraw(true);
    }

    /**
     * Creates the email table columns.
     */
    @Override
    protected void prepareGridColumns() {
        // Columns are created in display order: date, sender, recipient, subject.
        createTableViewerColumn(DATE_HEADER, 125);
        createTableViewerColumn(SENDER_HEADER, 150);
        createTableViewerColumn(TO_HEADER, 150);
        createTableViewerColumn(SUBJECT_HEADER, 200);
    }

}
