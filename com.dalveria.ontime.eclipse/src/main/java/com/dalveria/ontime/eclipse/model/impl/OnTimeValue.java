/*
 * Holds one field value built from a plain string or from an XML element. An element with sub-item
 * nodes becomes a list of pick-list values and leaves the string null. An element without them
 * keeps only its text. hasSubItems tells callers which of the two is filled.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IOnTimeValue;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OnTimeValue implements IOnTimeValue {

    private String value;

    private List<IPickListValue> subItems;

    public OnTimeValue(String value) {
        this.value = value;
    }

    public OnTimeValue(Element rootNode) {
        NodeList subItemList = XmlUtils.getSubItemNodes(rootNode);
        if (subItemList != null && subItemList.getLength() > 0) {
            subItems = Lists.newArrayListWithExpectedSize(subItemList
                    .getLength());
            for (int i = 0; i < subItemList.getLength(); i++) {
                subItems.add(new PickListValue((Element) subItemList.item(i)));
            }
        } else {
            this.value = XmlUtils.getTextValue(rootNode);
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<IPickListValue> getSubItems() {
        return subItems;
    }

    @Override
    public boolean hasSubItems() {
        // A non-null list always has at least one entry, because the element constructor creates
        // it only when sub-item nodes exist.
        if (subItems != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return toString("");
    }

    public String toString(String divider) {
        // Sub-items are joined with tabs through each item's toString, so two items A and B give
        // A, a tab, then B.
        return (!hasSubItems()) ? value : Joiner.on("\t").join(subItems);
    }

}
