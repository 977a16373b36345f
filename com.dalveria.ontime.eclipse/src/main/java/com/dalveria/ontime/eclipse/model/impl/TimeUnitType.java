/*
 * Wraps a time unit type from the server, reading its id, name, abbreviation and conversion factor
 * by key from the inherited OnTimeItem store; toString shows the name.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.ITimeUnitType;

import org.w3c.dom.Element;

public class TimeUnitType extends OnTimeItem implements ITimeUnitType
{
	
	public TimeUnitType()
	{
		super();
	}
	
	public TimeUnitType(Element elem)
	{
		super(elem);
	}
	
	public TimeUnitType(Element elem, boolean withResult)
	{
		super(elem, withResult);
	}
	
	public int getTimeUnitTypeId()
	{
		return getInt("TimeUnitTypeId");
	}
	
	public String getTimeUnitTypeName()
	{
		return get("TimeUnitTypeName");
	}
	
	
	public String getTimeUnitTypeAbbreviation()
	{
		return get("TimeUnitTypeAbbreviation");
	}
	
	public int getTimeUnitTypeConversionFactor()
	{
		// Returned as an int, and this class applies no conversion with it itself.
		return getInt("TimeUnitTypeConversionFactor");
	}

	
	public String toXml()
	{
		// Always null; no XML is produced for this type.
		return null;
	}
	
	@Override
	public String toString()
	{
		// Shown by its name in lists and labels.
		return getTimeUnitTypeName();
	}

}
