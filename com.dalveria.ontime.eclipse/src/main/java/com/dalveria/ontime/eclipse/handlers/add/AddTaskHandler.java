/*
 * Starts adding a task item: execute fixes the type to the task index and reuses AddItemHandler's
 * add flow, which opens the edit dialog, repeats it on save-new and refreshes the database
 * afterwards. updateElement fills the task placeholder in the menu label from the session's item
 * types.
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

public class AddTaskHandler extends AddItemHandler
    implements
        IElementUpdater {

    public static String ID =
        "com.dalveria.ontime.eclipse.commands.AddTask";

    public AddTaskHandler() {
        // The parent constructor fetches the current project provider used by execute.
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Type index 2, which is also the index updateElement uses.
        itemType = Globals.TASK;
        // Any error opening the item is shown by the parent, which then still runs the refresh.
        super.execute(event);
        // null is returned whatever the parent produced.
        return null;
    }

    /**
     * Replaces {s_task} in the menu label with the singular name for type 2, only while logged in.
     */
    public void updateElement(UIElement element, Map parameters) {
        // The session is queried only while logged in, so a logged-out menu keeps its previous
        // text.
        if (CommandUtil.getInstance().getLoggedInState()) {
            String singular =
                ServiceUtil.getOnTimeSessionService()
                    .getItemType(Globals.TASK).getSingular();
            // Only the {s_task} placeholder is replaced; any other text in the command name stays
            // as it is.
            element.setText(
                CommandUtil.getInstance().getCommandName(ID).replace(
                                                                     "{s_task}",
                                                                     singular));
        }
    }

}
