package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.controls.dialogs.AddEditWorklogDialog;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddWorklogHandler extends AbstractAddHandler {

    public static String ID = "com.dalveria.ontime.eclipse.commands.AddWorklog";

    /**
     * Names of the command parameters and the variables read from the event.
     */
    public static String WORKLOG_REQUIRED = "worklogRequired";
    public static String FROM_MAIN_GRID = "fromMainGrid";
    public static String VAR_ITEM = "varItem";
    public static String VAR_WORKLOG_TABLE = "varWorklogTable";

    /**
     * Set from the parameters on every run; an absent parameter means false.
     */
    protected boolean required = false;
    protected boolean fromMainGrid = false;

    protected double worklogSum = 0.;

    protected IItemDetail item = null;
    private WorklogTable wt;

    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Cleared so that a cancelled dialog returns null instead of an earlier result.
        result = null;
        objType = "Worklog";

        // check to see whether the worklog is required for the item
        required =
            Boolean.parseBoolean(event.getParameter(WORKLOG_REQUIRED));

        // check to see whether this is used to add initial worklog from main grid
        fromMainGrid =
            Boolean.parseBoolean(event.getParameter(FROM_MAIN_GRID));

        // Check to see if the initial values were set during a call from the
        // initial worklog dialog
        if (HandlerUtil.getVariable(event, VAR_ITEM) != null) {
            // Variables from the initial worklog dialog take precedence over the current table
            // control.
            item = (IItemDetail)HandlerUtil.getVariable(event, VAR_ITEM);

            if (HandlerUtil.getVariable(event, VAR_WORKLOG_TABLE) != null) {
                wt =
                    (WorklogTable)HandlerUtil.getVariable(event,
                        VAR_WORKLOG_TABLE);
                // Uses the table's sum when a table is supplied, and otherwise asks the worklog
                // service.
                worklogSum = wt.getWorklogSum();
            } else {
                wt = null;
                worklogSum = ServiceUtil.getWorklogService().getWorklogSum(item);
            }
        } else {
            // The cast assumes the current table control is a WorklogTable.
            wt = (WorklogTable)OntimeView.getCurrentTableControl();
            item = wt.getItem();

            worklogSum = wt.getWorklogSum();
        }

        // This is null when an item variable is given without a table variable.
        viewer = wt;

        return super.execute(event);
    }

    protected IResult performAdd() {
        IWorklog newWorklog = ((AddEditWorklogDialog)dialog).getWorklog();

        // Uses the plain add unless the call comes from the main grid or the item requires a
        // worklog after save; in those cases the overload that takes the item is used.
        if (!fromMainGrid && !item.getRequireWorklogAfterSave())
            return ServiceUtil.getWorklogService().addWorklog(newWorklog);
        else
            return ServiceUtil.getWorklogService().addWorklog(newWorklog, item);
    }

    protected void createDialog() {
        dialog =
            new AddEditWorklogDialog(window.getShell(), item, worklogSum,
                Globals.Operation.ADD, required);
    }

    protected void additionalActions() {
        // update the item display if the worklog wasn't added from main grid
        if (!fromMainGrid && wt != null) {
            viewer.refreshTableControl();

            // since item was updated, get reference to it to pass on for
            // performing the global actions
            IItemDetail item = ((AddEditWorklogDialog)dialog).getItem();

            wt.updateDurationComplete(
                item,
                ((AddEditWorklogDialog)dialog).updatePercentComplete(),
                ((AddEditWorklogDialog)dialog).updateRemainingDuration());
        } else
            OntimeView.getCurrentTableControl().refreshTableControl();
    }

}
