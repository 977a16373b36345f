/*
 * Holds the time unit types parsed from the login reply and answers lookups by id or abbreviation.
 * It also maps each duration field name to the name of the field that holds its unit type id. The
 * list exists only after initTimeUnitTypes; clearTimeUnitTypeCache and dispose set it back to
 * null, and the lookups then fail until it is filled again.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.ITimeUnitType;
import com.dalveria.ontime.eclipse.model.impl.TimeUnitType;
import com.dalveria.ontime.eclipse.services.ITimeUnitTypeService;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimeUnitTypeService extends OnTimeService implements ITimeUnitTypeService {

	/**
	 * For example getTimeUnitMapping("ActualDuration") returns "ActualUnitTypeId"; a key not
	 * listed here returns null.
	 */
	public static final ImmutableMap<String, String> TIME_UNIT_MAP = new ImmutableMap.Builder<String, String>()
        .put("EstimatedDuration", "DurationUnitTypeId")
        .put("ActualDuration", "ActualUnitTypeId")
        .put("RemainingDuration", "RemainingUnitTypeId")
        .build();
	
	private List<ITimeUnitType> timeUnitTypes;

	@Override
	public void initTimeUnitTypes(Element timeUnitPropertiesContainer) {

		// A new list on each call, so a second call replaces the types instead of adding to them.
		this.timeUnitTypes = Lists.newArrayList();
		
		// Position 1 of the container's property nodes holds the unit type sub-items.
		Element timeUnitPropertiesProperty = (Element) XmlUtils
				.getPropertyNodes(timeUnitPropertiesContainer).item(1);
		NodeList timeUnitTypesList = XmlUtils
				.getSubItemNodes(timeUnitPropertiesProperty);

		if (null != timeUnitTypesList && timeUnitTypesList.getLength() > 0) {
			for (int i = 0; i < timeUnitTypesList.getLength(); i++)
				this.timeUnitTypes.add(new TimeUnitType((Element) timeUnitTypesList
						.item(i)));
		}
	}

	@Override
	public void clearTimeUnitTypeCache() {
		this.timeUnitTypes = null;
	}

	/**
	 * Ids are one-based list positions: id 1 returns the first parsed type.
	 */
	@Override
	public ITimeUnitType getTimeUnitType(int typeId) {
		return this.timeUnitTypes.get(typeId - 1);
	}

	/**
	 * Here typeId is used directly as a zero-based list position.
	 */
	@Override
	public ITimeUnitType getTimeUnitType(int typeId, boolean fallbackToDayTimeUnitType) {
		return this.timeUnitTypes.get(typeId);
	}

	@Override
	public List<ITimeUnitType> getTimeUnitTypes() {
		return this.timeUnitTypes;
	}

	/**
	 * Matches abbreviations case-insensitively and returns the matching type's id minus one, so a
	 * type with id 2 gives 1. If nothing matches the result is -1, and if several match the last
	 * one wins.
	 */
	@Override
	public int getTimeUnitTypeIndex(String typeAbbreviation) {
		int typeIndex = -1;
		for (ITimeUnitType type : this.timeUnitTypes)
			if (type.getTimeUnitTypeAbbreviation().equalsIgnoreCase(
					typeAbbreviation))
				typeIndex = type.getTimeUnitTypeId() - 1;

		return typeIndex;
	}

	@Override
	public String getTimeUnitMapping(String key) {
		return TIME_UNIT_MAP.get(key);
	}

	@Override
	public void dispose() {
		this.timeUnitTypes = null;
		super.dispose();
	}
}
