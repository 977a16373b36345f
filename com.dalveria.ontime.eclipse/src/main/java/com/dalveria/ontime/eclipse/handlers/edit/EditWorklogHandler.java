/*
 * Edits the worklog selected in the current worklog table through a worklog dialog. execute
 * captures the table and the selection before delegating to the inherited sequence, which builds
 * the dialog from them. If the dialog is not cancelled, the sequence saves the worklog the dialog
 * returns, shows a worklog-specific error on failure, refreshes the table and then updates the
 * item's duration figures.
 */
package com.dalveria.ontime.eclipse.handlers.edit;

import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.controls.dialogs.AddEditWorklogDialog;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Handler for saving worklogs.
 *
 */
public class EditWorklogHandler extends AbstractEditHandler{

	public static final String ID="com.dalveria.ontime.eclipse.commands.EditWorklog";
	protected IWorklog worklog;
	private WorklogTable wt;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		objType="Worklog";
		// The current table control must be a WorklogTable, otherwise the cast throws; both fields
		// must be set here because createDialog reads them.
		wt=(WorklogTable) OntimeView.getCurrentTableControl();
		worklog = (IWorklog) wt.getCurrentSelection();
		return super.execute(event);
	}
	
	@Override
	protected void displayResult(){
		if(!result.wasSuccess())
			MessageDialog.openError(window.getShell(), "Error Saving Worklog", result.getError());
	}
	
	@Override
	protected IResult performEdit() {
	
		IWorklog worklog=((AddEditWorklogDialog)dialog).getWorklog();
		return ServiceUtil.getWorklogService().saveWorklog(worklog);
	
	}

	@Override
	protected void additionalActions() {

		// Runs after the save and the refresh, passing the dialog's item and the results of its
		// updatePercentComplete and updateRemainingDuration calls to the table.
		IItemDetail item = ((AddEditWorklogDialog)dialog).getItem();
		wt.updateDurationComplete(item, ((AddEditWorklogDialog)dialog).updatePercentComplete(), ((AddEditWorklogDialog)dialog).updateRemainingDuration());
		
	}
	
	@Override
	protected void createDialog() {
		dialog=new AddEditWorklogDialog(window.getShell(), wt.getItem(), wt.getWorklogSum(), Globals.Operation.EDIT, worklog, false);
	}

	

}
