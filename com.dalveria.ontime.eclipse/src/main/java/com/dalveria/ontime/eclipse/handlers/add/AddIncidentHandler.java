/*
 * Starts adding an incident item by setting the incident type and then running AddItemHandler's
 * add dialog loop. While logged in, it also puts the session's singular incident name into its
 * menu label.
 */
package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class AddIncidentHandler extends AddItemHandler implements
	IElementUpdater {

    public static String ID = "com.dalveria.ontime.eclipse.commands.AddIncident";

    public AddIncidentHandler() {
	// The current project provider is resolved here once, through the parent constructor.
	super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
	// Type index 3, which matches the lookup in updateElement.
	itemType = Globals.INCIDENT;
	// itemType must be set before this call, because the parent passes it to beginAddItem for
	// every new item it starts.
	super.execute(event);
	return null;
    }

    /**
     * Replaces {s_incident} with the singular name for type 3, only while logged in.
     */
    public void updateElement(UIElement element, Map parameters) {
	// When logged out, the label keeps whatever text it already had.
	if (CommandUtil.getInstance().getLoggedInState()) {
	    String singular = ServiceUtil.getOnTimeSessionService()
		    .getItemType(Globals.INCIDENT).getSingular();
	    element.setText(CommandUtil.getInstance().getCommandName(ID)
		    .replace("{s_incident}", singular));
	}
    }

}
