/*
 * Handles the attachment preview command; its execute method returns null and does nothing else.
 */
package com.dalveria.ontime.eclipse.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ShowHideAttachmentPreviewHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
