/*
 * Command handler whose execute performs no action and returns null, which the command framework
 * receives as its result.
 */
package com.dalveria.ontime.eclipse.handlers.open;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenAboutHandler extends AbstractHandler {

    public OpenAboutHandler() {
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }

}
