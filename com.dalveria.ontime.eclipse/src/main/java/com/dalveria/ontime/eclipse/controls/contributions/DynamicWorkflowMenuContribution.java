/*
 * Fills a menu with radio entries for the workflow steps of the item first selected in OntimeView,
 * and moves that item to the chosen step. A click starts an edit through the item detail service
 * with the workflow-edit flag set, puts the picked step on the returned item and reloads its
 * values. The item then goes down one path: the edit dialog when the step requires edit, a worklog
 * prompt when a worklog is shown or required after save, and otherwise a direct update. The shell
 * kept by fill parents every dialog, and the item table is refreshed after each attempted change.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.controls.dialogs.AddEditItemDialog;
import com.dalveria.ontime.eclipse.handlers.add.AddWorklogHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorkflow;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;
import com.google.common.collect.Maps;

import java.util.Map;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class DynamicWorkflowMenuContribution extends ContributionItem{

	Shell shell;
	
    public DynamicWorkflowMenuContribution() {
        super();
    }

    public DynamicWorkflowMenuContribution(String id) {
        super(id);
    }
    
	@Override
	public void fill(Menu menu, int index) {
		shell = menu.getShell();
		updateWorkflowMenu((IItemDetail) ((IStructuredSelection)OntimeView.getCurrentSelection()).getFirstElement(), menu);
	}
	
	private void updateWorkflowMenu(final IItemDetail itemDetail, Menu menu) {
		final IWorkflow workflow = ServiceUtil.getWorkflowService().getItemWorkflow(itemDetail);
		// Clear out existing entries first 
		for(MenuItem menuItem: menu.getItems())
			menuItem.dispose();
		
		int i = 0;
		// A step id of 0 adds no entries; only the permission error below is shown.
		if(itemDetail.getWorkflowStepId() != 0){

			for(final IPickListValue pickListValue:workflow.getPickListValues()){
				// Picklist values whose id is -1 get no entry.
				if(pickListValue.getPicklistId() != -1){

					MenuItem item = new MenuItem(menu, SWT.RADIO, i++);
					item.setText(pickListValue.getPicklistValue());
					item.setSelection(workflow.getDefaultValueId() == pickListValue.getPicklistId());
					item.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event e) {
							// SWT fires Selection on a radio item both when it loses and when it
							// gains the check, so only the newly checked entry acts. Picking the
							// entry whose text equals the workflow's default value does nothing.
							if (((MenuItem) e.widget).getSelection() && !((MenuItem) e.widget).getText().equals(workflow.getDefaultValue())){
								itemDetail.setIsWorkflowEdit(1);
								IItemDetail result = ServiceUtil.getItemDetailService().editItem(itemDetail);
								if(result.getResult().wasSuccess()){
									// The step before the change is passed on to the edit dialog
									// when the new step requires edit.
									int prevWorkflowStepId = result.getWorkflowStepId();
									result.setWorkflowStepId(pickListValue.getPicklistId());
									IItemDetail updatedItem = ServiceUtil.getItemDetailService().updateItemValues(result);
									updatedItem.setIsWorkflowEdit(1);
									// The lock id obtained by editItem is copied onto the reloaded
									// item that the update, cancel or dialog paths then use.
									updatedItem.setLockId(result.getLockId());
									
									// Require-edit takes precedence over the worklog flags.
									if(pickListValue.isRequireEdit()){
										handleRequireEdit(updatedItem, prevWorkflowStepId);
									}else if (updatedItem.getShowWorklogAfterSave() || updatedItem.getRequireWorklogAfterSave()) {
										handlePromptWorklog(updatedItem);
									} else {
										handleNormal(updatedItem);
									}
								}else{
									MessageDialog.openError(shell, "Error Changing Workflow",result.getResult().getError());
								}
								OntimeView.getCurrentTableControl().refreshTableControl();
							}
						}
					});
				}
			}
		}else
			MessageDialog.openError(shell, "Error Editing Item", "The current security permissions do not allow the item to be edited in workflow.");
	}
	
	protected void handleNormal(IItemDetail updatedItem){
        IItemDetail result = ServiceUtil.getItemDetailService().updateItem(updatedItem);
        if (!result.getResult().wasSuccess()) {
            MessageDialog.openError(shell, "Error Changing Workflow", result.getResult().getError());
        }
	}

	protected void handlePromptWorklog(IItemDetail updatedItem){
        Map<String, Object> promptWorklogParameters = Maps.newHashMapWithExpectedSize(2);
        promptWorklogParameters.put(AddWorklogHandler.WORKLOG_REQUIRED, String.valueOf(updatedItem.getRequireWorklogAfterSave()));
        promptWorklogParameters.put(AddWorklogHandler.FROM_MAIN_GRID, String.valueOf(true));

        Map<String, Object> promptWorklogVariables = Maps.newHashMapWithExpectedSize(1);
        promptWorklogVariables.put(AddWorklogHandler.VAR_ITEM, updatedItem);

		IResult promptWorklogResult = (IResult) CommandUtil.getInstance().handleCommand(AddWorklogHandler.ID, promptWorklogParameters, null, promptWorklogVariables);
		// A null command result means no worklog came back. A required worklog then cancels the
		// edit, while an optional one still saves the item through handleNormal; any other result
		// ends here.
		if (promptWorklogResult == null && updatedItem.getRequireWorklogAfterSave()) {
		    ServiceUtil.getItemDetailService().cancelEdit(updatedItem);
		} else if (promptWorklogResult == null && updatedItem.getShowWorklogAfterSave()) {
			handleNormal(updatedItem);
		}
	}

    /**
     * Opens the edit dialog, then keeps opening an add dialog for a new item of the same type and
     * project for as long as the last dialog ended with SAVENEW. A failed beginAddItem shows its
     * error, clears the project release cache and stops the loop.
     */
    public void handleRequireEdit(IItemDetail updatedItem, int prevWorkflowStepId) {
        AddEditItemDialog itemDialog =  new AddEditItemDialog(shell, Globals.Operation.EDIT, updatedItem, prevWorkflowStepId);
        itemDialog.open();

        // create new item
        while (itemDialog.result == AddEditItemDialog.ItemDialogResult.SAVENEW) {
            IItemDetail newItem = ServiceUtil.getItemDetailService().beginAddItem(updatedItem.getItemType(), updatedItem.getProjectId());
            if (newItem.getResult().wasSuccess()) {
                // if success open up dialog for the new item
                itemDialog = new AddEditItemDialog(shell, Globals.Operation.ADD, newItem);
                itemDialog.open();
            } else {
                MessageDialog.openError(shell, "Error Creating Item", newItem.getResult().getError());
                ServiceUtil.getProjectService().clearProjectReleaseCache();
                break;
            }
        }
    }
}
