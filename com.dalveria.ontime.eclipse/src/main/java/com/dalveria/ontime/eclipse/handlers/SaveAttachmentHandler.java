package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.controls.dialogs.NotifierDialog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Handler that saves an item attachment to a path the user picks in a save dialog.
 */
public class SaveAttachmentHandler extends AbstractAttachmentHandler {

    public static final String ID = "com.dalveria.ontime.eclipse.commands.SaveAttachment";

    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Must run first, because window, item and attachment are read below.
        super.execute(event);

        FileDialog fDialog = new FileDialog(window.getShell(), SWT.SAVE);
        fDialog.setText("Save file as...");
        fDialog.setFileName(attachment.getAttachmentName());
        String filepath = fDialog.open();

        // if the user did not cancel the dialog
        if (filepath != null) {

            File workingFile = ServiceUtil.getAttachmentService()
                            .getFileAttachmentFull(item, attachment);
            File saveFile = new File(filepath);

            // renameTo returns false instead of throwing, and any file still left at the working
            // path is deleted either way.
            workingFile.renameTo(saveFile);
            if (workingFile.exists())
                workingFile.delete();

            NotifierDialog.notify(window.getShell());
        }

        return null;
    }

    public void setEnabled(Object evaluationContext) {
    }
}
