package com.dalveria.ontime.eclipse.handlers.delete;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Abstract delete handler.  Used by handlers to
 * delete ontime entities.  Deletes selected object 
 * from current ontime table view.
 *
 */
public abstract class AbstractDeleteHandler  extends AbstractHandler{
	
	private static final String CONFIRM_DELETE_MSG=Messages.AbstractDeleteHandler_ConfirmDelete_Msg;
	private static final String CONFIRM_DELETE_TITLE=Messages.AbstractDeleteHandler_ConfirmDelete_Title;

	protected String objType;
	protected IResult result;
	protected Shell window;
	protected AbstractTableViewerControl viewer;
	protected Object obj;
	
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// The shell is taken first because showPrompt and displayResult both parent their dialogs
		// on it.
		window=HandlerUtil.getActiveShell(event);

		if(showPrompt())
		{
			// The table and its selection are read only after the user confirms. With no
			// selection, nothing is deleted and the table is not refreshed.
			viewer=OntimeView.getCurrentTableControl();
			obj=viewer.getCurrentSelection();
			if(obj!=null)
			{
				// performDelete must run before displayResult, which reads result.
				result=performDelete();
				displayResult();
				viewer.refreshTableControl();
			}
		}
		
		return null;
	}

	protected void displayResult(){
		if(!result.wasSuccess())
			MessageDialog.openError(window.getShell(), "Error Deleting " + objType, result.getError());
	}
	/**
	 * Shows confirmation prompt, asking
	 * if user really wants to delete.
	 * @return Whether user wants to proceed with delete.
	 */
	protected boolean showPrompt(){
		return MessageDialog.openConfirm(window.getShell(), CONFIRM_DELETE_TITLE,CONFIRM_DELETE_MSG );
	}
	
	/**
	 * Performs actual delete operation.
	 * @return IResult from delete operation.
	 */
	protected abstract IResult performDelete();
}
