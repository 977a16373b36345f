/*
 * Holds a key, a text value and a map of child elements by name; the constructor reads nothing
 * from the element.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.google.common.collect.Maps;

import java.util.Map;

import org.w3c.dom.Element;

public class OnTimeElement {
    Map<String, OnTimeElement> propMap = Maps.newHashMap();
    String key;
    String val;

    public OnTimeElement(Element rootNode) {
    }
    
    
}
