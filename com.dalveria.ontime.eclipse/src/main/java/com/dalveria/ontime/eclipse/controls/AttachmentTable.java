/*
 * Table of an item's attachments with a toolbar above it and an image preview beside it, placed in
 * a horizontal sash form. Selecting a row publishes the attachment through the current-attachment
 * selection provider and decodes its base64 file data into the preview image, which the canvas
 * paints at its top-left corner. refreshTableControl fetches attachments for the item from the
 * attachment service and autosizes the columns. A toolbar toggle shows or hides the preview pane,
 * double-clicking a row runs the view-attachment command, and the clipboard and the preview image
 * are disposed along with the control.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.handlers.add.AddAttachmentHandler;
import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.providers.AttachmentLabelProvider;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.Base64;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolItem;

public class AttachmentTable extends AbstractTableViewerControl {

    private static final String SAVE_DIALOG_TITLE = Messages.AttachmentTable_SaveFileAs_Title;

    private static final String HIDE_ATTACHMENT_PREVIEW_TOOLTIP = Messages.AttachmentTable_HideAttachmentPreview_Tooltip;
    
    private static final String VIEW_ATTACHMENT_TOOLTIP = Messages.AttachmentTable_ViewAttachment_Tooltip;
    
    private static final String SAVE_ATTACHMENT_TOOLTIP = Messages.AttachmentTable_SaveAttachment_Tooltip;
    
    private static final String DELETE_ATTACHMENT_TOOLTIP = Messages.AttachmentTable_DeleteAttachment_Tooltip;
    
    private static final String PASTE_TOOLTIP = Messages.AttachmentTable_PasteAttachment_Tooltip;

    private static final String PASTE_ERROR_MSG = Messages.AttachmentTable_PasteError_Msg;

    private static final String PASTE_ERROR_TITLE = Messages.AttachmentTable_PasteError_Title;

    private static final String ATTACHMENT_NAME_HEADER = Messages.AttachmentTable_FileName_Header;
    
    private static final String ATTACH_DATE_HEADER = Messages.AttachmentTable_AttachDate_Header;
    
    private static final String DESCRIPTION_HEADER = Messages.AttachmentTable_Description_Header;

    /**
     * Percentage of the sash width given to the table while the preview is shown; the preview gets
     * the remaining 30.
     */
    protected static final int PREVIEW_WIN_SIZE = 70;

    private ToolItem hideAttachmentItem;

    private SashForm sashForm;

    private Canvas previewCanvas;

    private Image image;
    /**
     * Created during construction, after the superclass constructor has finished, and disposed by
     * the dispose listener registered in the constructor.
     */
    Clipboard clipboard = new Clipboard(getParent().getDisplay());

    public AttachmentTable(Composite parent, int style, IItemDetail item, boolean hasContent) {
        // The hasContent argument is passed on as loadTableData, and the selection variable makes
        // the superclass look up the provider used as ontimeSelectionProvider.
        super(parent, style, new GenericContentProvider(), new AttachmentLabelProvider(), AttachmentTable.class.getName(), hasContent, "com.dalveria.ontime.eclipse.variables.currentattachment");
        this.item = item;
        this.hasContent = hasContent;
        // Set before createControls, because hookContextMenu builds the context menu id from it.
        tableType = AttachmentTable.class.getSimpleName();

        addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (clipboard != null) {
                    clipboard.dispose();
                }
                if (image != null) {
                    image.dispose();
                }
            }
        });

        // Assigned before createControls, since createTable registers this exact listener on the
        // viewer.
        tableSelectionListener = new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // When ValidationUtil.validateSelection rejects the selection, the rows are
                // deselected and the current attachment is cleared; otherwise the first selected
                // attachment is published.
                if (!ValidationUtil.validateSelection(event.getSelection())) {
                    tableViewer.getTable().deselectAll();
                    ontimeSelectionProvider.setCurrentAttachment(null);
                } else {
                    ontimeSelectionProvider.setCurrentAttachment((IAttachment) ((IStructuredSelection) event.getSelection()).getFirstElement());
                }

                if (event.getSelection().isEmpty()) {
                    enableDisableToolbar(false);
                } else if (event.getSelection() instanceof IStructuredSelection){
                    IStructuredSelection m_selection = (IStructuredSelection) event.getSelection();
                    // True only when exactly one row is selected; a multi-row selection passes
                    // false.
                    enableDisableToolbar(m_selection.size() == 1);

                    IAttachment m_attachment = (IAttachment) m_selection.getFirstElement();
                    try {
                        // The old image is disposed first, so an attachment with empty file data
                        // clears the preview. If decoding or image creation fails, for example on
                        // a non-image file, the error is printed and the preview stays clear.
                        if (image != null) {
                            image.dispose();
                        }
                        if (!m_attachment.getFileData().equals("")) {
                            image = new Image(getParent().getDisplay(), new ByteArrayInputStream(Base64.decode(m_attachment.getFileData())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when decoding failed, so the canvas repaints with whatever image
                    // remains; its paint listener skips a disposed image.
                    previewCanvas.redraw();
                }
            }
        };
        // Runs last, because it needs tableSelectionListener and tableType to be set.
        createControls();
    }

    @Override
    protected void createTableToolbar() {
        super.createTableToolbar();
        // Contributed items are added first, so the preview toggle is placed after them on the
        // toolbar.
        populateToolbarManager("toolbar:attachmenttabletoolbar");
        hideAttachmentItem = ControlFactory.createToolbarToggleButton(toolBar, "icons/document_view.png", true, HIDE_ATTACHMENT_PREVIEW_TOOLTIP, true);
        hideAttachmentItem.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (((ToolItem) event.widget).getSelection()) {
                    // Pressed shows the preview with weights {70, 30}; released gives {100, 0}, so
                    // the table takes the whole width and the preview is hidden.
                    sashForm.setWeights(new int []{ PREVIEW_WIN_SIZE, 100 - PREVIEW_WIN_SIZE });
                } else {
                    sashForm.setWeights(new int [] { 100, 0 });
                }
            }
        });
        toolBar.pack();
        // The toolbar starts disabled until a selection enables it.
        enableDisableToolbar(false);
    }

    protected void showAttachmentDialog(boolean fromPaste, Event event) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The flag travels as the string true or false under
        // AddAttachmentHandler.PARAM_FROM_PASTE, and the command is run with the triggering event.
        parameters.put(AddAttachmentHandler.PARAM_FROM_PASTE, String.valueOf(fromPaste));
        CommandUtil.getInstance().handleCommand(AddAttachmentHandler.ID, parameters, event);
    }

    @Override
    protected void createTableContent() {
        GridLayout layout = new GridLayout(2, false);
        // The table panel is created before the canvas, so it is the left pane and weights index 0
        // applies to it.
        sashForm = new SashForm(this, SWT.HORIZONTAL | SWT.NO_REDRAW_RESIZE);
        tablePanel = new Composite(sashForm, SWT.BORDER | SWT.NO_REDRAW_RESIZE);
        tablePanel.setLayout(layout);
        previewCanvas = new Canvas(sashForm, SWT.BORDER);
        previewCanvas.setLayout(new FillLayout());
        previewCanvas.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent event) {
                // The disposed check matters because refreshTableControl and the selection
                // listener dispose the image without clearing the field.
                if (image != null && !image.isDisposed()) {
                    event.gc.drawImage(image, 0, 0);
                }
            }
        });
        sashForm.setWeights(new int [] { PREVIEW_WIN_SIZE, 100 - PREVIEW_WIN_SIZE });
        // Uses the grid data built in createControls, so the sash form fills the whole control.
        sashForm.setLayoutData(gridData);
        // createTable needs tablePanel, which was created just above.
        createTable();
        if (loadTableData) {
            refreshTableControl();
        }
    }

    @Override
    public void createTable() {
        super.createTable();
        // Added after super.createTable, so every rebuilt viewer gets its own double-click
        // listener.
        this.tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Runs the command with no parameters and no event; the command works on whatever
                // attachment is current.
                CommandUtil.getInstance().handleCommand("com.dalveria.ontime.eclipse.commands.ViewAttachment", null, null);
            } 
        });
    }
    
    @Override
    protected void enableDisableToolbar(boolean enable) {

    }

    @Override
    public void refreshTableControl() {
        // Globals.PREVIEW_WIDTH is passed on to the attachment service with the item.
        List<IAttachment> attachments = ServiceUtil.getAttachmentService().getAttachments(item, Globals.PREVIEW_WIDTH);
        // True when at least one attachment came back, false for an empty list.
        hasContent = attachments.size() > 0;
        // Redraw stays off while the input changes and the columns are autosized, so the table is
        // painted once at the end.
        tableViewer.getControl().setRedraw(false);
        tableViewer.setInput(attachments);
        if (image != null) {
            // The old preview is disposed so no earlier attachment's image is shown after a
            // refresh; the field keeps the disposed image, which the paint listener skips.
            image.dispose();
        }
        previewCanvas.redraw();
        autosizeTableColumns();
        tableViewer.getControl().setRedraw(true);
    }

    @Override
    protected void prepareGridColumns() {
        createTableViewerColumn(ATTACHMENT_NAME_HEADER, 150).getColumn().addListener(SWT.Resize,
            new Listener() {
                @Override
                public void handleEvent(Event e) {
                    // Each column reports its new width under its own index: 0 for the file name,
                    // 1 for the attach date and 2 for the description, always with 3 as the second
                    // argument.
                    settings.updateTableColumnWidth(tableId, 3, 0, ((TableColumn) e.widget).getWidth());
                }
            });
        createTableViewerColumn(ATTACH_DATE_HEADER, 125).getColumn().addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event e) {
                settings.updateTableColumnWidth(tableId, 3, 1, ((TableColumn) e.widget).getWidth());
            }
        });
        createTableViewerColumn(DESCRIPTION_HEADER, 250).getColumn().addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event e) {
                settings.updateTableColumnWidth(tableId, 3, 2, ((TableColumn) e.widget).getWidth());
            }
        });
    }

}
