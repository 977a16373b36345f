/*
 * Declares the session service. login takes a user name, a password, a minimum version string and
 * a site URL and returns an IResult, and logout takes no arguments. getLoginResult exposes a login
 * result separately. The service also offers session-wide lookups for item types, worklog types,
 * grid columns, the user profile, system options and a project count.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IItemDetailColumn;
import com.dalveria.ontime.eclipse.model.IOnTimeItemType;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.ISystemOptions;
import com.dalveria.ontime.eclipse.model.IWorklogType;
import com.dalveria.ontime.eclipse.settings.UserProfile;

import java.util.List;

public interface IOnTimeSessionService extends IOnTimeService
{
	public void logout ();
	public IResult login (String userName, String password, String minVersion, String siteUrl);
	public IOnTimeItemType getItemType (int itemTypeId);
	public List<IOnTimeItemType> getItemTypes ();
	
	public List<IItemDetailColumn> getGridSettings ();
	public int getGridSettingsSize();
	public UserProfile getUserProfile ();
	public ISystemOptions getSystemOptions ();
	public IResult getLoginResult ();
	
	public List<IWorklogType> getWorklogTypes ();
	public IWorklogType getWorklogType (int worklogTypeId);
	
	/**
	 * Unlike the getter pair elsewhere, this setter takes no argument, so the profile it sets is
	 * chosen inside the implementation.
	 */
	public void setUserProfile ();
	
	public int getProjectCount ();

	public void setProjectCount (int projectCount);
}
