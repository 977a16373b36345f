/*
 * Evaluates permission properties for any IPermissionable receiver. Most properties map one-to-one
 * onto a flag of the permission that the permission service returns for the receiver. "canAdd"
 * instead builds the permission from an item type argument and the receiver's project, and
 * "hasWorkflow" reads the current item from the selection provider. The delete checks for comments
 * and worklogs add their own rules. Non-permissionable receivers and unmatched properties give
 * false.
 */
package com.dalveria.ontime.eclipse.propertytesters;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.model.IPermissionable;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * The selection provider field is fetched from the workbench's source provider service when each
 * tester is created, so construction needs a running workbench. Only "hasWorkflow" uses that
 * field.
 */
public class PermissionPropertyTester extends PropertyTester {
    
    // Item Selection Provider
    OnTimeSelectionProvider itemSelectionProvider = (OnTimeSelectionProvider) OnTimePlugin
            .getDefault()
            .getWorkbench()
            .getService(ISourceProviderService.class)
            .getSourceProvider(
                    "com.dalveria.ontime.eclipse.variables.currentitem");
    
    /**
     * The expectedValue argument is not read; the returned boolean alone decides the test.
     */
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;
        
        if (receiver != null && receiver instanceof IPermissionable) {
            IPermissionable permissionable = (IPermissionable)receiver;
            
            // Only "canAdd" can leave this null, when no argument is given; its branch below
            // checks for that case.
            IPermission permission = null;
            
            // Special statement since the canAdd demands an extra int argument
            if (property.equals("canAdd")) {
                // args[0] is cast to Integer and taken as the item type; the project id comes from
                // the receiver.
                if ((args != null) && (args.length >= 1))
                    permission = ServiceUtil.getPermissionService().getPermission((Integer) args[0],
                            permissionable.getProjectId());
                else
                    result = false;
            }
            else
                permission = ServiceUtil.getPermissionService().getPermission(permissionable);
            
            if (property.equals("canAdd")) {
                // Needs both the canAdd flag and more than one project in the session. With the
                // flag granted but getProjectCount() returning 1, the result is false.
                result = permission != null && permission.hasPermission("canAdd")
                        && ServiceUtil.getOnTimeSessionService().getProjectCount() > 1 ? true : false;
            }
            else if (property.equals("canAddAttachment")) {
                // The following branches mostly return the permission flag named like the
                // property; the exceptions carry their own comments.
                result = permission.hasPermission("canAddAttachment");
            }
            else if (property.equals("canAddComment")) {
                result = permission.hasPermission("canAddComment");
            }
            else if (property.equals("canAddOtherWorklog")) {
                result = permission.hasPermission("canAddOtherWorklog");
            }
            else if (property.equals("canAddWorklog")) {
                result = permission.hasPermission("canAddWorklog");
            }
            else if (property.equals("canSendEmail")) {
                result = permission.hasPermission("canSendEmail");
            }
            
            else if (property.equals("canEdit")) {
                result = permission.hasPermission("canEdit");
            }
            else if (property.equals("canEditInWorkflow")) {
                result = permission.hasPermission("canEditInWorkflow");
            }
            else if (property.equals("canEditAttachment")) {
                result = permission.hasPermission("canEditAttachment");
            }
            else if (property.equals("canEditOtherWorklog")) {
                result = permission.hasPermission("canEditOtherWorklog");
            }
            else if (property.equals("canChangeWorkflow")) {
                result = permission.hasPermission("canChangeWorkflow");
            }
            
            else if (property.equals("hasWorkflow")) {
                // hasWorkflow ignores the receiver and the permission and looks at the current
                // item. An empty step name, like a missing one, means the item has no workflow.
                IItemDetail current = itemSelectionProvider.getCurrentItem();
                if (current != null && !ValidationUtil.isEmptyText(current.getWorkflowStepName()))
                    result = true;
                else
                    result = false;
            }
            
            else if (property.equals("canDelete")) {
                // Comments carry their own delete flag, which decides for them in place of the
                // permission service. Other receivers use the canDelete permission.
                if (receiver instanceof IComment) {
                    IComment comment = (IComment)receiver;
                    result = comment.isCanDelete();
                }
                else{
                    result = permission.hasPermission("canDelete");
                }
            }
            else if (property.equals("canDeleteAttachment")) {
                result = permission.hasPermission("canDeleteAttachment");
            }
            else if (property.equals("canDeleteEmail")) {
                result = permission.hasPermission("canDeleteEmail");
            }
            else if (property.equals("canDeleteEmail")) {
                result = permission.hasPermission("canDeleteEmail");
            }
            else if (property.equals("canDeleteOtherWorklog")) {
                // The receiver must be an IWorklog here; any other IPermissionable makes this cast
                // throw ClassCastException.
                IWorklog worklog = (IWorklog)receiver;
                // Deleting one's own worklog is always allowed. A worklog by "admin" with session
                // user "ADMIN" gives true without consulting the permission, while another user's
                // worklog needs canDeleteOtherWorklog.
                if(!worklog.getUserName().equalsIgnoreCase(ServiceUtil.getOnTimeSessionService().getSystemOptions().getUserName()))
                    result = permission.hasPermission("canDeleteOtherWorklog");
                else
                    result = true;
            }
            
            else if (property.equals("canViewAttachment")) {
                result = permission.hasPermission("canViewAttachment");
            }
            else if (property.equals("canViewComment")) {
                result = permission.hasPermission("canViewComment");
            }
            else if (property.equals("canViewEmail")) {
                result = permission.hasPermission("canViewEmail");
            }
            else if (property.equals("canViewWorklog")) {
                result = permission.hasPermission("canViewWorklog");
            }
        }
        
        // Unmatched properties leave the false default.
        return result;
    }

}
