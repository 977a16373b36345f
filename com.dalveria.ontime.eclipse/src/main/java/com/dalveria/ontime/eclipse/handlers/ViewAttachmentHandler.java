/*
 * Opens an item's attachment with the desktop's default program. The parent run sets the item and
 * attachment, and the attachment service resolves them to a local file.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.DesktopUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ViewAttachmentHandler extends AbstractAttachmentHandler {

    public static final String ID = "com.dalveria.ontime.eclipse.commands.ViewAttachment";

    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Must come first, because it fills the item and attachment fields read on the next call.
        super.execute(event);

        DesktopUtil.openDesktopFile(ServiceUtil.getAttachmentService()
            .getFileAttachmentFull(item, attachment));

        return null;
    }

}
