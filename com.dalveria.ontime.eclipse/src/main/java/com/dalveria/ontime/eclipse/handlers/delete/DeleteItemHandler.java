/*
 * Deletes the item selected in the items table of the ontime view, asking for confirmation first
 * and reporting a failed delete in an error dialog. Unlike the other delete handlers, it replaces
 * the inherited execute instead of calling it, because it reads the selection from the view's
 * items table rather than from the current table control.
 */
package com.dalveria.ontime.eclipse.handlers.delete;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Hander for deleting Items.
 */
public class DeleteItemHandler extends AbstractDeleteHandler{
	public static final String ID="com.dalveria.ontime.eclipse.commands.DeleteItem"; //$NON-NLS-1$

	IWorkbenchWindow workbenchWindow;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	
		workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		window=workbenchWindow.getShell();
		objType="Item"; //$NON-NLS-1$
		
		if(showPrompt())
		{
		    // Looks the view up by id on the active page; the cast and the field access that
		    // follow assume the view is open.
		    OntimeView ontimeView = (OntimeView) workbenchWindow.getActivePage().findView("com.dalveria.ontime.eclipse.views.OntimeView");
			ISelection selection = ontimeView.items.getTableViewer().getSelection();
			
			if (selection != null && selection instanceof IStructuredSelection)
			{
				obj = ((IStructuredSelection) selection).getFirstElement();
				if(obj!=null)
				{
					result=performDelete();
					displayResult();
					ontimeView.items.refreshTableControl();
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected IResult performDelete() {
		return ServiceUtil.getItemDetailService().deleteItem((IItemDetail)obj);
	}

}
