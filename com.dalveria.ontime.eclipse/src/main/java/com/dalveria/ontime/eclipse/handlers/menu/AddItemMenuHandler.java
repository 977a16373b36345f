/*
 * Command handler whose execute takes no action and returns null; ID is a public, non-final static
 * string holding a key.
 */
package com.dalveria.ontime.eclipse.handlers.menu;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AddItemMenuHandler extends AbstractHandler {
    public static String ID = "referenceToAddItemMenu";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
    }
}
