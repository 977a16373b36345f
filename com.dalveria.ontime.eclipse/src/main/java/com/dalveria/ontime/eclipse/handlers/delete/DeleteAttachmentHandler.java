/*
 * Deletes the attachment selected in the current ontime table through the attachment service,
 * reusing the inherited confirm, delete, report and refresh sequence.
 */
package com.dalveria.ontime.eclipse.handlers.delete;

import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler for deleting attachments.
 *
 */
public class DeleteAttachmentHandler extends AbstractDeleteHandler{
	
	
	public static String ID="com.dalveria.ontime.eclipse.commands.DeleteAttachment";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Must be set before super.execute, which uses it in the error dialog title.
		objType="Attachment";
		return super.execute(event);
	}

	@Override
	protected IResult performDelete() {
		return ServiceUtil.getAttachmentService().deleteAttachment((IAttachment)obj);
	}

}
