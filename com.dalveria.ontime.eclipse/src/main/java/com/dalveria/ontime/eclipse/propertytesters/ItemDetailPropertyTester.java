/*
 * Answers item-detail property tests by asking the permission service for the receiver's
 * permission and checking the flag named like the property. Workflow editing also needs the
 * workflow service to agree, and "hasWorkflow" reads the item's workflow step field directly.
 * Receivers that are not IItemDetail, and unknown properties, give false.
 */
package com.dalveria.ontime.eclipse.propertytesters;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import org.eclipse.core.expressions.PropertyTester;

public class ItemDetailPropertyTester extends PropertyTester {
    
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;
        
        if (receiver != null && receiver instanceof IItemDetail) {
            IItemDetail itemDetail = (IItemDetail) receiver;
            // Looked up once per call, before the property is known, so even "hasWorkflow", which
            // ignores it, pays for the lookup.
            IPermission permission = ServiceUtil.getPermissionService().getPermission(itemDetail);
            
            if (property.equals("canEdit")) {
                result = permission.hasPermission("canEdit");
            }
            else if (property.equals("canDelete")) {
                result = permission.hasPermission("canDelete");
            }
            else if (property.equals("canChangeWorkflow")) {
                result = permission.hasPermission("canChangeWorkflow");
            }
            else if (property.equals("canEditInWorkflow")) {
                // Both checks must agree: a granted flag with a refusal from the workflow service
                // gives false.
                result = permission.hasPermission("canEditInWorkflow")
                && ServiceUtil.getWorkflowService().canEditInWorkflow(itemDetail) ? true : false;
            }
            else if (property.equals("hasWorkflow")) {
                // True when the "WorkflowStepName" field holds anything but the empty string.
                if (itemDetail != null && !itemDetail.get("WorkflowStepName").equals(""))
                    result = true;
                else
                    result = false;
            }
            else if (property.equals("canAddAttachment")) {
                result = permission.hasPermission("canAddAttachment");
            }
            else if (property.equals("canAddWorklog")) {
                result = permission.hasPermission("canAddWorklog");
            }
        }
        
        return result;
    }

}
