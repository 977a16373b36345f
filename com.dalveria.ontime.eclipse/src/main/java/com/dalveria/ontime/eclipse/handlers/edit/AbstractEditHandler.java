package com.dalveria.ontime.eclipse.handlers.edit;

import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for editing ontime objects.
 * When performing the edit on object,
 * currently selected row in ontime table 
 * will be edited.
 *
 */
public abstract class AbstractEditHandler extends AbstractHandler{
	
	protected String objType;
	protected IResult result;
	protected Shell window;
	protected Dialog dialog;
	protected AbstractTableViewerControl viewer;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		window=HandlerUtil.getActiveShell(event);

		// createDialog must assign dialog here. Subclasses may rely on fields they set in execute
		// before calling super.execute.
		createDialog();
		int dialogResponse = dialog.open();
		// Any response other than CANCEL performs the edit.
		if(dialogResponse!=Window.CANCEL)
		{
			// The table control is fetched after the dialog closes, so the refresh hits whatever
			// table is current then.
			viewer=OntimeView.getCurrentTableControl();
			result=performEdit();
			displayResult();
			viewer.refreshTableControl();
			// This runs after the refresh and whether or not the edit succeeded.
			additionalActions();
		}
		
		return null;
	}
	
	protected void displayResult(){
		if(!result.wasSuccess())
			MessageDialog.openError(window.getShell(), "Error", result.getError());
	}
	
	/**
	 * Creates and sets the dialog in the 
	 * object dialog global variable.
	 */
	protected abstract void createDialog();
	/**
	 * Performs the edit on the object.
	 * @return IResult from edit operation.
	 */
	protected abstract IResult performEdit();
	
	/**
	 * Any actions to be performed after
	 * the edit.
	 */
	protected abstract void additionalActions();
}
