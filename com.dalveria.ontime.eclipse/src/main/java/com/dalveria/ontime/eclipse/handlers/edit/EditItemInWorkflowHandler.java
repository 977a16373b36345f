/*
 * Runs the item edit in workflow mode by setting isWorkflowEdit to 1 before the shared execute,
 * which passes it to the item service.
 */
package com.dalveria.ontime.eclipse.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class EditItemInWorkflowHandler extends EditItemHandler {

	public static String ID = "com.dalveria.ontime.eclipse.commands.EditItemInWorkflow";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		isWorkflowEdit = 1;
		return super.execute(event);
	}
}
