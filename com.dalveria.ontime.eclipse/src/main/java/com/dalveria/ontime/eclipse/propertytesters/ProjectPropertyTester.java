/*
 * Tests "canAdd" for a project. The receiver is an Integer project id, the first argument is an
 * Integer item type, and the permission service's permission for that pair decides. Other
 * receivers, missing arguments and other properties give false.
 */
package com.dalveria.ontime.eclipse.propertytesters;

import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import org.eclipse.core.expressions.PropertyTester;

public class ProjectPropertyTester extends PropertyTester {
    
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;
        
        if (receiver != null && receiver instanceof Integer) {
            IPermission permission;
            
            if ((args != null) && (args.length >= 1)) {
                final Integer itemType = (Integer)args[0];
                final Integer projectId = (Integer)receiver;
                
                // The permission is fetched before the property name is checked, so the lookup
                // runs for any property.
                permission = ServiceUtil.getPermissionService().getPermission(itemType.intValue(), projectId.intValue());
                
                if(property.equals("canAdd")){
                    result = permission.hasPermission("canAdd");
                }
            }
            else
                result = false;
        }
        
        return result;
    }

}
