package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.controls.AttachmentTable;
import com.dalveria.ontime.eclipse.controls.dialogs.AddAttachmentDialog;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Attachment;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/** Handler used to add attachments to item details */
public class AddAttachmentHandler extends AbstractAddHandler {

    public static String ID =
        "com.dalveria.ontime.eclipse.commands.AddAttachment";
    /**
     * Name of the optional command parameter that marks an add coming from a paste.
     */
    public static String PARAM_FROM_PASTE = "fromPaste";

    private IItemDetail item;

    /**
     * Set from the parameter on every run; without it the add is from a file.
     */
    private boolean fromPaste = false;

    public Object execute(ExecutionEvent event) throws ExecutionException {

        objType = "Attachment";

        // get current table control for item and field
        AttachmentTable at =
            (AttachmentTable)OntimeView.getCurrentTableControl();
        // The cast assumes the current table control is an AttachmentTable.
        item = at.getItem();

        // check if we are calling this method with parameters
        String fromPasteParam = event.getParameter(PARAM_FROM_PASTE);
        // parseBoolean gives true only for "true" in any case; any other text or none gives false.
        fromPaste = Boolean.parseBoolean(fromPasteParam);

        viewer = at;

        // item and viewer must be set before this call, because createDialog, performAdd and
        // additionalActions read them.
        return super.execute(event);
    }

    /**
     * The dialog here is always the AddAttachmentDialog that createDialog built.
     */
    protected IResult performAdd() {

        // build the attachment from the dialog's values
        Attachment attach =
            new Attachment(((AddAttachmentDialog)dialog)
                .getAttachmentStoreAs(), ((AddAttachmentDialog)dialog)
                .getAttachmentDescription(),
                ((AddAttachmentDialog)dialog).getAttachmentEncoding());

        return ServiceUtil.getAttachmentService().saveAttachment(attach, item);
    }

    protected void createDialog() {
        dialog = new AddAttachmentDialog(window, fromPaste);
    }

    protected void additionalActions() {
        viewer.refreshTableControl();
    }

}
