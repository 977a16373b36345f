/*
 * Opens the item selected in the ontime view's items table for editing: the item service prepares
 * an editable copy, and the edit dialog is shown only if that call succeeds. While the dialog
 * closes with "save and new", further add dialogs are opened for new items of the same type and
 * project, and afterwards the refresh command is run. Subclasses choose normal or workflow editing
 * by setting isWorkflowEdit before calling execute.
 */
package com.dalveria.ontime.eclipse.handlers.edit;

import com.dalveria.ontime.eclipse.controls.dialogs.AddEditItemDialog;
import com.dalveria.ontime.eclipse.handlers.RefreshDbHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for editing Items.
 */
public class EditItemHandler extends AbstractHandler {
	public static String ID = "com.dalveria.ontime.eclipse.commands.EditItem"; //$NON-NLS-1$

	public static String VAR_ITEM = "varItem";

	/**
	 * 0 selects a normal edit and 1 an edit in workflow; the value is set on the item before
	 * editItem and also picks the error text when that call fails.
	 */
	protected int isWorkflowEdit;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
    	
		OntimeView ontimeView = (OntimeView) workbenchWindow.getActivePage().findView("com.dalveria.ontime.eclipse.views.OntimeView");
		ISelection selection = ontimeView.items.getTableViewer().getSelection();
		
		if (selection != null && selection instanceof IStructuredSelection)
		{
			IItemDetail item = (IItemDetail) ((IStructuredSelection) selection).getFirstElement();
			
			if(item != null)
			{
				item.setIsWorkflowEdit(isWorkflowEdit);
				
				IItemDetail detail = ServiceUtil.getItemDetailService().editItem(item);

				if(detail.getResult().wasSuccess()){
					
					Globals.Operation operation = Globals.Operation.EDIT;
					AddEditItemDialog addEditItemDialog = new AddEditItemDialog(workbenchWindow.getShell(), operation, detail);
					addEditItemDialog.open();
										
					// keep creating new items of the same type while the user chooses "save and new"
					while(addEditItemDialog.result==AddEditItemDialog.ItemDialogResult.SAVENEW)
					{
						// Each new item starts from the type and project of the originally edited
						// item, not of the item just saved.
						IItemDetail newItem = ServiceUtil.getItemDetailService().beginAddItem(item.getItemType(), item.getProjectId());
						if(newItem.getResult().wasSuccess())
						{
							operation = Globals.Operation.ADD;
							addEditItemDialog = new AddEditItemDialog(workbenchWindow.getShell(), operation, newItem);
							addEditItemDialog.open();
						}
						else
						{
							MessageDialog.openError(workbenchWindow.getShell(), "Error Creating Item", newItem.getResult().getError());
							// After a failed start, the project release cache is cleared and the
							// loop ends; the refresh below still runs.
							ServiceUtil.getProjectService().clearProjectReleaseCache();
							break;
						}
					}
					
					// Runs once the edit dialog and any save-and-new dialogs have closed, whatever
					// result they returned.
					CommandUtil.getInstance().handleCommand(RefreshDbHandler.ID, null, null);
	
				} else {
					if (isWorkflowEdit==0){
						MessageDialog.openError(workbenchWindow.getShell(), "Error Editing Item", detail.getResult().getError());
					} else {
						MessageDialog.openError(workbenchWindow.getShell(), "Error Editing Item", "The current security permissions do not allow the item to be edited in workflow.");
					}
				}
			}
		}

		return null;
	}
}
