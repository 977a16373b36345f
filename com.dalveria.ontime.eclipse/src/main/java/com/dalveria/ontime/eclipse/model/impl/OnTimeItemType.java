/*
 * Models an item type as properties of the OnTimeItem base class: a numeric id plus singular and
 * plural names, each read and written under the key of the same name.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IOnTimeItemType;

import org.w3c.dom.Element;

/**
 * The model class for an item type.
 */
public class OnTimeItemType extends OnTimeItem implements IOnTimeItemType {

    public OnTimeItemType(Element rootNode) {
        super(rootNode);
    }

    @Override
    public int getItemTypeId() {
        // Read as an int through getInt, matching the int that setItemTypeId stores.
        return getInt("itemTypeId");
    }

    @Override
    public String getSingular() {
        return get("singular");
    }

    @Override
    public String getPlural() {
        return get("plural");
    }

    @Override
    public void setItemTypeId(int value) {
        set("itemTypeId", value);
    }

    @Override
    public void setSingular(String value) {
        set("singular", value);
    }

    @Override
    public void setPlural(String value) {
        set("plural", value);
    }

}
