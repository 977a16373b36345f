/*
 * Exposes system settings sent by the server, each stored under its own key in the property store
 * inherited from OnTimeItem, with a getter and a setter that share that key. The per-type boolean
 * flags feed canEditRemainingDuration and canEditPercentComplete, which pick one flag by an item
 * type code from Globals. getTimeoutInterval computes a millisecond timeout from the lock refresh
 * interval on every call, so it follows any later setLockRefreshInterval.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.ISystemOptions;
import com.dalveria.ontime.eclipse.settings.Globals;

import org.w3c.dom.Element;

/**
 * Always built from a server element; there is no no-argument constructor.
 */
public class SystemOptions extends OnTimeItem implements ISystemOptions
{

	/**
	 * Constructs the system options from an xml element returned by the server
	 * 
	 * @param itemElement
	 */
	public SystemOptions(Element itemElement)
	{
		// Parsing is left to OnTimeItem, and every getter below reads a key from whatever that
		// parse, or a later setter, stored.
		super(itemElement);
	}

	public int getCommentLimit()
	{
		return getInt("commentLimit");
	}

	/**
	 * Stored and returned as sent; nothing in this class compares or checks it.
	 */
	public int getDatabaseVersion()
	{
		return getInt("databaseVersion");
	}

	public String getUserName()
	{
		return get("userName");
	}

	public boolean getShowEstimatesSection()
	{
		return getBool("showEstimatesSection");
	}

	public boolean getAutoRefreshLocks()
	{
		return getBool("autoRefreshLocks");
	}

	/**
	 * This is the only input to getTimeoutInterval, and autoRefreshLocks is read separately
	 * without gating that computation.
	 */
	public int getLockRefreshInterval()
	{
		return getInt("lockRefreshInterval");
	}

	/**
	 * The eight percent-complete and remaining-duration flags, two per item type, are the ones the
	 * canEdit methods choose between.
	 */
	public boolean getDefectPercentComplete()
	{
		return getBool("defectPercentComplete");
	}

	public boolean getDefectRemainingDuration()
	{
		return getBool("defectRemainingDuration");
	}

	public boolean getFeaturePercentComplete()
	{
		return getBool("featurePercentComplete");
	}

	public boolean getFeatureRemainingDuration()
	{
		return getBool("featureRemainingDuration");
	}

	public boolean getTaskPercentComplete()
	{
		return getBool("taskPercentComplete");
	}

	public boolean getTaskRemainingDuration()
	{
		return getBool("taskRemainingDuration");
	}

	public boolean getIncidentPercentComplete()
	{
		return getBool("incidentPercentComplete");
	}

	public boolean getIncidentRemainingDuration()
	{
		return getBool("incidentRemainingDuration");
	}

	/**
	 * Each setter writes the same key its matching getter reads, so the key spellings must stay
	 * identical in both places.
	 */
	public void setCommentLimit(int newValue)
	{
		set("commentLimit", newValue);
	}

	public void setDatabaseVersion(int newValue)
	{
		set("databaseVersion", newValue);
	}

	public void setUserName(String newValue)
	{
		set("userName", newValue);
	}

	/**
	 * No method here reads this flag apart from its getter.
	 */
	public void setShowEstimatesSection(boolean newValue)
	{
		set("showEstimatesSection", newValue);
	}

	public void setAutoRefreshLocks(boolean newValue)
	{
		set("autoRefreshLocks", newValue);
	}

	public void setLockRefreshInterval(int newValue)
	{
		set("lockRefreshInterval", newValue);
	}

	public void setDefectPercentComplete(boolean newValue)
	{
		set("defectPercentComplete", newValue);
	}

	public void setDefectRemainingDuration(boolean newValue)
	{
		set("defectRemainingDuration", newValue);
	}

	public void setFeaturePercentComplete(boolean newValue)
	{
		set("featurePercentComplete", newValue);
	}

	public void setFeatureRemainingDuration(boolean newValue)
	{
		set("featureRemainingDuration", newValue);
	}

	public void setTaskPercentComplete(boolean newValue)
	{
		set("taskPercentComplete", newValue);
	}

	public void setTaskRemainingDuration(boolean newValue)
	{
		set("taskRemainingDuration", newValue);
	}

	public void setIncidentPercentComplete(boolean newValue)
	{
		set("incidentPercentComplete", newValue);
	}

	public void setIncidentRemainingDuration(boolean newValue)
	{
		set("incidentRemainingDuration", newValue);
	}

	public int getTimeoutInterval()
	{
		// Treats the interval as minutes and returns milliseconds, one minute short. Example: 5
		// gives 300000 - 60000 = 240000. An interval of 0 gives -60000, and values above 35791
		// overflow int.
		return getLockRefreshInterval() * Globals.SECONDS_MULTIPLIER * Globals.MILLISECONDS_MULTIPLIER
				- Globals.TIMEOUT_COUNTDOWN * Globals.MILLISECONDS_MULTIPLIER;
	}

	public boolean canEditRemainingDuration(int itemTypeCode)
	{

		// Codes outside 0 to 3 match no case and leave the result false.
		boolean can = false;

		// 0 = defect, 1 = feature, 2 = task, 3 = incident
		switch (itemTypeCode)
		{
		// Example: an itemTypeCode equal to Globals.TASK returns getTaskRemainingDuration(), and
		// each break keeps later cases from overwriting can.
		case Globals.DEFECT:
			can = getDefectRemainingDuration();
			break;
		case Globals.FEATURE:
			can = getFeatureRemainingDuration();
			break;
		case Globals.TASK:
			can = getTaskRemainingDuration();
			break;
		case Globals.INCIDENT:
			can = getIncidentRemainingDuration();
			break;
		}
		return can;
	}

	public boolean canEditPercentComplete(int itemTypeCode)
	{

		// Uses the same type codes as canEditRemainingDuration. Any other code yields false.
		boolean can = false;

		switch (itemTypeCode)
		{
		// Every case breaks, so exactly one flag is read for a matching code and none for any
		// other.
		case Globals.DEFECT:
			can = getDefectPercentComplete();
			break;
		case Globals.FEATURE:
			can = getFeaturePercentComplete();
			break;
		case Globals.TASK:
			can = getTaskPercentComplete();
			break;
		case Globals.INCIDENT:
			can = getIncidentPercentComplete();
			break;
		}
		return can;
	}

}
