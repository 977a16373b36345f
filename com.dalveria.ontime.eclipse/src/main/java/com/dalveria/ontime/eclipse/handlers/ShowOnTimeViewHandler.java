/*
 * Brings up the OnTime view in the active page of the window that raised the command, and turns
 * any failure to create it into an ExecutionException.
 */
package com.dalveria.ontime.eclipse.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowOnTimeViewHandler extends AbstractHandler {


    public Object execute(ExecutionEvent event) throws ExecutionException {

        try {
            // Opens or activates the OnTime view; a PartInitException fails the command.
            HandlerUtil.getActiveWorkbenchWindow(event).getActivePage()
                .showView("com.dalveria.ontime.eclipse.views.OntimeView");
        } catch (PartInitException e) {
            // The original exception is kept as the cause, so its stack trace reaches the command
            // framework.
            throw new ExecutionException(e.getMessage(), e);
        }

        // The command yields no value.
        return null;
    }
}
