/*
 * Command handler with an empty constructor; execute ignores the event, does no work and hands
 * null back to the framework.
 */
package com.dalveria.ontime.eclipse.handlers.open;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenAdminGuideHandler extends AbstractHandler {

    public OpenAdminGuideHandler() {
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
