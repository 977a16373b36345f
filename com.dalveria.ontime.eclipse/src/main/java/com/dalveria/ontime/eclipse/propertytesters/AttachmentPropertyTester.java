/*
 * Returns false for every property, receiver and argument set, so expressions that test it never
 * pass.
 */
package com.dalveria.ontime.eclipse.propertytesters;

import org.eclipse.core.expressions.PropertyTester;

public class AttachmentPropertyTester extends PropertyTester {
    
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        return false;
    }

}
