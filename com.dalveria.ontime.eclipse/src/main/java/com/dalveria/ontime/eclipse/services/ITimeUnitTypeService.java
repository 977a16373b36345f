/*
 * Declares time unit type handling. initTimeUnitTypes takes a DOM Element to read types from. The
 * other methods look types up by id, list them, find an index by abbreviation, map a duration
 * field name to a string, and clear a cache.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.ITimeUnitType;

import java.util.List;

import org.w3c.dom.Element;

public interface ITimeUnitTypeService extends IOnTimeService
{
	public void initTimeUnitTypes (Element parent);
	public void clearTimeUnitTypeCache ();
	public ITimeUnitType getTimeUnitType (int timeUnitTypeId);
	public ITimeUnitType getTimeUnitType (int timeUnitTypeId, boolean fallbackToDayTimeUnitType);
	public List<ITimeUnitType> getTimeUnitTypes ();
	public int getTimeUnitTypeIndex (String typeAbbreviation);
	public String getTimeUnitMapping (String durationFieldName);
}
