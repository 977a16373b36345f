/*
 * Models a set of permissions as properties of the OnTimeItem base class, with each permission
 * looked up by name as a boolean.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IPermission;

import org.w3c.dom.Element;

/**
 * The model class for a set of permissions.
 */

public class Permission extends OnTimeItem implements IPermission {

    public Permission() {
        super();
    }

    public Permission(Element rootNode) {
        super(rootNode);
    }

    public Permission(Element rootNode, boolean withResult) {
        super(rootNode, withResult);
    }

    @Override
    public boolean hasPermission(String name) {
        return getBool(name);
    }

    @Override
    public String toXml() {
        // Returns an empty string for every permission set.
        return "";
    }
}
