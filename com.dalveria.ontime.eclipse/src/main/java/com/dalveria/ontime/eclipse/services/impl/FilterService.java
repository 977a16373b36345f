/*
 * Fetches the saved filters for one item type from the web service and turns each returned XML
 * item node into a Filter, keeping node order.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IFilter;
import com.dalveria.ontime.eclipse.model.impl.Filter;
import com.dalveria.ontime.eclipse.services.IFilterService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FilterService extends OnTimeService implements IFilterService {

	@Override
	public List<IFilter> getFilters(int item_type) {
		NodeList nodes = XmlUtils.getItemNodes(WebServiceUtil.getFiltersData(item_type));
		List<IFilter> filters = Lists.newArrayList();

		// A null or empty node list yields an empty list rather than null, so callers can iterate
		// the result directly.
		if (nodes != null && nodes.getLength() > 0) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element elem = (Element) nodes.item(i);
				filters.add(new Filter(elem));
			}
		} else {
			return filters;
		}
		return filters;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
