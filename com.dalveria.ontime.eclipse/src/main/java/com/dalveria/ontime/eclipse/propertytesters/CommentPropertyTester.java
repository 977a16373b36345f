/*
 * Tests comment selections. Any non-null IComment satisfies "commentSelected", "canDelete" follows
 * the comment's own delete flag, and every other property or receiver yields false.
 */
package com.dalveria.ontime.eclipse.propertytesters;

import com.dalveria.ontime.eclipse.model.IComment;

import org.eclipse.core.expressions.PropertyTester;

public class CommentPropertyTester extends PropertyTester {
    
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;
        
        if (receiver != null && receiver instanceof IComment) {
            if (property.equals("commentSelected")) {
                result = true;
            }
            else {
                // Reached for any property other than "commentSelected"; only "canDelete" changes
                // the false default here.
                IComment comment = (IComment)receiver;
                if (property.equals("canDelete")) {
                    result = comment.isCanDelete();
                }
            }
            
        }
        
        return result;
    }

}
