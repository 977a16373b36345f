/*
 * Deletes the worklog selected in the current ontime table through the worklog service, reusing
 * the inherited confirm, delete, report and refresh sequence.
 */
package com.dalveria.ontime.eclipse.handlers.delete;

import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler for deleting worklogs
 *
 */
public class DeleteWorklogHandler extends AbstractDeleteHandler{
	
	
	public static String ID="com.dalveria.ontime.eclipse.commands.DeleteWorklog";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		objType="Worklog";
		return super.execute(event);
	}


	@Override
	protected IResult performDelete() {
		// The cast assumes the current table shows worklogs; any other row type throws
		// ClassCastException.
		return ServiceUtil.getWorklogService().deleteWorklog((IWorklog)obj);
	}

}
