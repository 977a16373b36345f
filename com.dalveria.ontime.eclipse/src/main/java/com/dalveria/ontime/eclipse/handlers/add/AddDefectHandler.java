/*
 * Adds a defect through the generic item-add flow by fixing the item type first. It also relabels
 * its menu element with the session's singular name for the defect type, but only while a user is
 * logged in.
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

public class AddDefectHandler extends AddItemHandler
    implements
        IElementUpdater {

    public static String ID =
        "com.dalveria.ontime.eclipse.commands.AddDefect";

    public AddDefectHandler() {
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Must be set before the parent run, which reads itemType to begin the add.
        itemType = Globals.DEFECT;
        super.execute(event);
        return null;
    }

    public void updateElement(UIElement element, Map parameters) {
        // When logged out, the element's text is left as it is.
        if (CommandUtil.getInstance().getLoggedInState()) {
            String singular =
                ServiceUtil.getOnTimeSessionService()
                    .getItemType(Globals.DEFECT).getSingular();
            // Replaces the {s_defect} placeholder in the command name; for example, "Add
            // {s_defect}" with singular "Bug" becomes "Add Bug".
            element.setText(
                CommandUtil.getInstance().getCommandName(ID).replace(
                                                                     "{s_defect}",
                                                                     singular));
        }
    }

}
