/*
 * Filter item kept as keyed values, either read from an XML element or built from an id and a
 * name.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IFilter;

import org.w3c.dom.Element;

public class Filter extends OnTimeItem implements IFilter {

  /**
   * Builds a filter without an element, setting only filterId and filterName.
   */
  public Filter(int filterID, String filterName) {
    set("filterId", filterID);
    set("filterName", filterName);
  }

  public Filter(Element element) {
    super(element);
  }

  public Filter(Element element, boolean withResult) {
    super(element, withResult);
  }

  public int getFilterId() {
    return getInt("filterId");
  }

  public String getFilterName() {
    return getStr("filterName");
  }

  @Override
  public String toXml() {
    // Returns null instead of XML markup.
    return null;
  }
}
