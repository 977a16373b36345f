/*
 * Runs the common add-object flow for table-based handlers. Subclasses set their own fields, then
 * call execute. It takes the active shell, has the subclass build the dialog and opens it. Unless
 * the dialog is cancelled, it runs the subclass's add, reports the outcome, and then runs the
 * subclass's follow-up actions. The result of the add is returned to the command framework.
 */
package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.controls.dialogs.NotifierDialog;
import com.dalveria.ontime.eclipse.model.IResult;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AbstractAddHandler extends AbstractHandler {

    protected Shell window;
    protected Dialog dialog;
    protected IResult result;
    protected AbstractTableViewerControl viewer;

    protected String objType;

    public Object execute(ExecutionEvent event) throws ExecutionException {
        window = HandlerUtil.getActiveShell(event);
        createDialog();
        // Any return code other than CANCEL counts as confirmation, so the add runs after the
        // dialog has closed.
        if (dialog.open() != Window.CANCEL) {
            result = performAdd();
            // Display Message
            displayResult();

            // Additional Actions
            additionalActions();
        }

        return result;
    }

    /**
     * Requires a non-null result. A success shows the notifier, and a failure shows the result's
     * error text in an error dialog.
     */
    protected void displayResult() {
        if (result.wasSuccess()) {
            NotifierDialog.notify(window.getShell());
        } else {
            MessageDialog.openError(window.getShell(), "Error", result
                .getError());
        }
    }

    /**
     * Must assign the dialog field, because execute opens it right after this call.
     */
    protected abstract void createDialog();

    /**
     * Runs after the dialog has closed, so it reads the values the user entered from the dialog.
     */
    protected abstract IResult performAdd();

    /**
     * Runs after the result is shown, whether the add succeeded or failed.
     */
    protected abstract void additionalActions();
}
