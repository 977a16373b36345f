/*
 * Runs a normal item edit by setting isWorkflowEdit to 0 before the shared execute, so a failed
 * edit shows the service's own error.
 */
package com.dalveria.ontime.eclipse.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class EditItemNormalHandler extends EditItemHandler {
	public static String ID = "com.dalveria.ontime.eclipse.commands.EditItemNormal";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		isWorkflowEdit = 0;
		return super.execute(event);
	}
}
