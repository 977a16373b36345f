package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Reloads the item list of the OnTime view from the server.
 */
public class RefreshDbHandler extends AbstractHandler
{
  public static String ID = "com.dalveria.ontime.eclipse.commands.RefreshDb";

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Get OnTime view
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    OntimeView view = (OntimeView) window.getActivePage().findView(OntimeView.ID);

    // Nothing to refresh while the view is not open.
    if (view != null && view.items != null)
    {
      view.items.refreshTableControl();
    }
    return null;
  }

}
