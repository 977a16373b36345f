/*
 * Creates new items in the current project. Text selected in an editor is used as a snippet for
 * the first dialog. For each item, the item service begins the add, and an add/edit dialog is
 * opened on the result. The dialog's SAVENEW result starts another item until a different result
 * or a begin failure ends the loop. In every case a database refresh command runs at the end.
 */
package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.dialogs.AddEditItemDialog;
import com.dalveria.ontime.eclipse.handlers.RefreshDbHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.ISourceProviderService;

/** Handler used to add new item details to OnTime */
public class AddItemHandler extends AbstractHandler {

    public static String ID = "com.dalveria.ontime.eclipse.commands.AddItem";

    /**
     * Set by subclasses before execute; it is passed to the item service to choose the kind of
     * item.
     */
    protected int itemType;

    private OnTimeSelectionProvider projectSelectionProvider;

    public AddItemHandler() {
	// The provider for the current project variable is looked up once per handler instance and
	// reused on each run.
	if (projectSelectionProvider == null) {
	    ISourceProviderService sourceProviderService = OnTimePlugin
		    .getDefault().getWorkbench()
		    .getService(ISourceProviderService.class);

	    // Get our variables
	    projectSelectionProvider = (OnTimeSelectionProvider) sourceProviderService
		    .getSourceProvider("com.dalveria.ontime.eclipse.variables.currentproject");
	}
    }

    public Object execute(ExecutionEvent event) throws ExecutionException {

	IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
	OntimeView ontimeView = (OntimeView) window.getActivePage().findView(
		"com.dalveria.ontime.eclipse.views.OntimeView");

	ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
	// Stays empty unless the current selection is a non-empty text selection.
	String snippet = "";
	if ((currentSelection != null) && !currentSelection.isEmpty()
		&& (currentSelection instanceof ITextSelection)) {
	    snippet = ((ITextSelection) currentSelection).getText();
	}

	// The project is read from the shared selection provider at run time, not taken from the view.
	int projectId = projectSelectionProvider.getCurrentProjectId();

	// add item to project
	IItemDetail newItem = ServiceUtil.getItemDetailService()
		.beginAddItem(itemType, projectId);

	if (newItem.getResult().wasSuccess()) {
	    // open the new item dialog
	    AddEditItemDialog dialog = new AddEditItemDialog(
		    window.getShell(), Globals.Operation.ADD, newItem);
	    // Only this first dialog gets the snippet; the dialogs opened by the loop below do not.
	    dialog.snippet = snippet;
	    dialog.open();
	    // Each SAVENEW begins a fresh item of the same type in the same project, so the user can
	    // enter several items in a row.
	    while (dialog.result == AddEditItemDialog.ItemDialogResult.SAVENEW) {
		newItem = ServiceUtil.getItemDetailService().beginAddItem(
			itemType, projectId);
		if (newItem.getResult().wasSuccess()) {
		    dialog = new AddEditItemDialog(window.getShell(),
			    Globals.Operation.ADD, newItem);
		    dialog.open();
		} else {
		    MessageDialog.openError(window.getShell(),
			    "Error Creating Item", newItem.getResult()
				    .getError());
		    // After a failed begin, the loop ends and no further dialog opens.
		    break;
		}
	    }
	    if (dialog.result == AddEditItemDialog.ItemDialogResult.SAVECLOSE
		    || dialog.result == AddEditItemDialog.ItemDialogResult.CANCELLED) {
	    }
	} else {
	    MessageDialog.openError(window.getShell(), "Error Creating Item",
		    newItem.getResult().getError());
	}

	// Runs on every path, including cancel and failure, so the view always reloads.
	CommandUtil.getInstance().handleCommand(RefreshDbHandler.ID, null,
		null);

	return null;
    }

}
