/*
 * Logs out of OnTime: it saves the OnTime view's item list state, ends the session through the
 * session service and then clears the shared logged-in flag. The state is saved before the session
 * ends.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class LogoutHandler extends AbstractHandler
{
  public final static String ID = "com.dalveria.ontime.eclipse.commands.Logout";


  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Get OnTime view
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    // Precondition: the OnTime view must be open in the active page, because its item list is
    // saved below.
    OntimeView view = (OntimeView) window.getActivePage().findView(
        "com.dalveria.ontime.eclipse.views.OntimeView");

    // Save the item list's current state
    view.items.saveState();

    // Log out of OnTime
    ServiceUtil.getOnTimeSessionService().logout();
    CommandUtil.getInstance().setLoggedInState(false);
    return null;
  }

}
