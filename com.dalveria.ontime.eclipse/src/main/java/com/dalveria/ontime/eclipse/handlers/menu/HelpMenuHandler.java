/*
 * Command handler whose execute reads nothing from the event, changes no state and returns null to
 * its caller.
 */
package com.dalveria.ontime.eclipse.handlers.menu;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class HelpMenuHandler extends AbstractHandler {

    public HelpMenuHandler() {
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
