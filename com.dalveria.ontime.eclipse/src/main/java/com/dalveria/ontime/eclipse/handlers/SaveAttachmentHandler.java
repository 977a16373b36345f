package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.controls.dialogs.NotifierDialog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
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

            // The move also works onto another drive and over an existing file. Any file still
            // left at the working path is deleted either way, and only a saved file is notified.
            try {
                Files.move(workingFile.toPath(), saveFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                NotifierDialog.notify(window.getShell());
            } catch (IOException e) {
                MessageDialog.openError(window.getShell(), "Save file as...", e.getMessage());
            }
            if (workingFile.exists())
                workingFile.delete();
        }

        return null;
    }

    public void setEnabled(Object evaluationContext) {
    }
}
