/*
 * Toggle command that turns the item filters on or off. execute flips the command's toggle state,
 * saves the new setting, hands it to the item detail service and refreshes the OnTime view's item
 * table. updateElement picks the command's icon from that same toggle state.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class FilterItemsHandler  extends AbstractHandler implements IElementUpdater {
  public static String ID =  "com.dalveria.ontime.eclipse.commands.FilterItems";
  private OnTimeSettings settings = OnTimePlugin.getDefault().getSettings();
  
  public Object execute(ExecutionEvent event) throws ExecutionException {
    HandlerUtil.getActiveWorkbenchWindow(event);
    // Set the new checked state based off of the selected state
    boolean applyFilters = !HandlerUtil.toggleCommandState(event.getCommand());
    settings.saveApplyFilters(applyFilters);
    ServiceUtil.getItemDetailService().setApplyFilters( applyFilters );
    ((OntimeView) CommandUtil.getInstance().getSite().getPart()).items.refreshTableControl();
    return null;
  }

  @Override
  public void updateElement(UIElement element,  Map parameters) {
    Command command = CommandUtil.getInstance().getCommand(ID);
    State commandState = command.getState("org.eclipse.ui.commands.toggleState");
    // A true state, meaning filters are applied, shows the funnel-delete icon; false shows the
    // plain funnel.
    if ((Boolean) commandState.getValue()) {
      element.setIcon(OnTimePlugin.getDefault().getImageDescriptor("icons/funnel_delete.png"));
      
    } else {
      element.setIcon(OnTimePlugin.getDefault().getImageDescriptor("icons/funnel.png"));
      
    }
  }

}
