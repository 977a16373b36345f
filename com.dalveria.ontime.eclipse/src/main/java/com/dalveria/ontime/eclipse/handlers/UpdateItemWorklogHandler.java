/*
 * Refreshes the worklog information of the item in the current table. It shows the notifier over
 * the active shell, then asks that table to fire its actual-duration change.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.controls.dialogs.NotifierDialog;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/** Handler used to refresh item worklog info */
public class UpdateItemWorklogHandler extends AbstractHandler {

    public static final String ID = "com.dalveria.ontime.eclipse.commands.UpdateItemWorklog";

    public Object execute(ExecutionEvent event) throws ExecutionException {
        Shell currentWindow = HandlerUtil.getActiveShell(event);
        // The cast requires the view's current table control to be a WorklogTable; any other
        // control throws ClassCastException.
        WorklogTable wt = (WorklogTable)OntimeView.getCurrentTableControl();

        // The notifier is shown before the change is fired, so it appears even if the refresh that
        // follows fails.
        NotifierDialog.notify(currentWindow.getShell());

        wt.fireActualDurationChange();

        return null;
    }


}
