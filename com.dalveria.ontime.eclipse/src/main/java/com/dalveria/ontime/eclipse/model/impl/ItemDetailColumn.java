/*
 * Models one column of an item detail grid as named properties held by the OnTimeItem base class,
 * built from an XML element. Each getter reads, and each setter writes, the property whose key
 * matches its name, such as dataFieldName or headerName.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IItemDetailColumn;

import org.w3c.dom.Element;

/**
 * The model class for an item detail grid column.
 *
 */
public class ItemDetailColumn extends OnTimeItem implements
        IItemDetailColumn {

    private static final int DEFAULT_SIZE = 50;

    public ItemDetailColumn(Element rootNode) {
        super(rootNode);
        // Gives each new column a size of 50 once the base constructor has handled the element.
        this.set("size", DEFAULT_SIZE);
    }

    @Override
    public String getDataFieldName() {
        return get("dataFieldName");
    }

    @Override
    public String getHeaderName() {
        return get("headerName");
    }

    @Override
    public boolean isVisible() {
        // Visibility is kept under the key isVisible, the same key that setIsVisible writes.
        return getBool("isVisible");
    }

    @Override
    public String getDataSortName() {
        return get("dataSortName");
    }

    @Override
    public String getFormatString() {
        return get("formatString");
    }

    @Override
    public int getSize() {
        return getInt("size");
    }

    @Override
    public void setDataFieldName(String value) {
        set("dataFieldName", value);
    }

    @Override
    public void setHeaderName(String value) {
        set("headerName", value);
    }

    @Override
    public void setIsVisible(boolean value) {
        set("isVisible", value);
    }

    @Override
    public void setDataSortName(String value) {
        set("dataSortName", value);
    }

    @Override
    public void setFormatString(String value) {
        set("formatString", value);
    }

    @Override
    public void setSize(int value) {
        set("size", value);
    }

}
