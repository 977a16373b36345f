/*
 * Carries the outcome of a server call as success, error and totalRows values in the OnTimeItem
 * store. It is built either from two given strings or from the first result node that XmlUtils
 * finds in a DOM element. If that element has no result node, no value is set.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Result extends OnTimeItem implements IResult
{

	public Result(String success, String error)
	{
		super();
		set("success", success);
		set("error", error);
	}

	public Result(Element elem)
	{
		super();

		NodeList resultNodes = XmlUtils.getResultNodes(elem);

		if (resultNodes != null && resultNodes.getLength() > 0)
		{
			Element resultElem = (Element) resultNodes.item(0);
			set("success", XmlUtils.getSuccessValue(resultElem));
			set("error", XmlUtils.getErrorValue(resultElem));
			set("totalRows", XmlUtils.getTotalRowsValue(resultElem));
		}
	}

	public String getSuccess()
	{
		return get("success");
	}

	public String getError()
	{
		return get("error");
	}

	public boolean wasSuccess()
	{
		// Missing or empty success text gives false; otherwise only "YES" in any letter case
		// counts, so "yes" is true and "true" is false.
		return ValidationUtil.isEmptyText(getSuccess()) ? false : getSuccess().equalsIgnoreCase("YES");
	}
	
	public int getTotalRows()
	{
		return getInt("totalRows");
	}
}
