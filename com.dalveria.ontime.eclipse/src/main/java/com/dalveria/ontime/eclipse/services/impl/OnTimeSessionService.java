/*
 * Holds the state of one OnTime session. login sends the credentials through WebServiceUtil and
 * wraps the reply in a Result. Only when that Result reports success does it unpack the reply's
 * item nodes, by fixed position, into item types, system options, time unit types, a project
 * count, worklog types and grid columns. The getters then read these stored values, so most of
 * them return null until a login succeeds. Time unit types are not kept here but handed to the
 * shared TimeUnitTypeService. logout and dispose both drop the cached values and credentials, and
 * logout also clears the shared time unit cache.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IItemDetailColumn;
import com.dalveria.ontime.eclipse.model.IOnTimeItemType;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.ISystemOptions;
import com.dalveria.ontime.eclipse.model.IWorklogType;
import com.dalveria.ontime.eclipse.model.impl.ItemDetailColumn;
import com.dalveria.ontime.eclipse.model.impl.OnTimeItemType;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.model.impl.SystemOptions;
import com.dalveria.ontime.eclipse.model.impl.WorklogType;
import com.dalveria.ontime.eclipse.services.IOnTimeSessionService;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.UserProfile;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OnTimeSessionService extends OnTimeService implements
		IOnTimeSessionService {

	private List<IWorklogType> worklogTypes;
	private List<IOnTimeItemType> itemTypes;
	private List<IItemDetailColumn> gridSettings;
	private ISystemOptions systemOptions;
	private UserProfile userProfile;
	
	/**
	 * Outcome of the latest login call, returned by getLoginResult; it stays null until login
	 * runs.
	 */
	private IResult result;
	
	// OnTime login credentials
	private String username;
	private String password;
	private String minversion;
	private String siteurl;

	/**
	 * Set from the login reply by setProjects and overwritten by setProjectCount; neither logout
	 * nor dispose resets it.
	 */
	private int projectCount = 0;

	@Override
	public void logout() {
		ServiceUtil.getTimeUnitTypeService().clearTimeUnitTypeCache();
		this.worklogTypes = null;
		this.itemTypes = null;
		this.gridSettings = null;
		this.systemOptions = null;
		this.userProfile = null;
		this.result = null;
		this.username = null;
		this.password = null;
		this.minversion = null;
		this.siteurl = null;
	}

	/**
	 * The credentials are stored before the web call, so they remain set even when the login
	 * fails.
	 */
	@Override
	public IResult login(String username, String password, String minversion,
			String siteurl) {

		// Set the login credentials
		this.username = username;
		this.password = password;
		this.minversion = minversion;
		this.siteurl = siteurl;

		// Get the login data
		Element loginElement = WebServiceUtil.loginData(this.username,
				this.password, this.minversion, this.siteurl);
		
		// A null reply becomes a failed Result built here, and no other session field is touched.
		if (loginElement == null) {
			this.result = new Result("No", "Unable to login to OnTime.");
		} else {
			this.result = new Result(loginElement);
			if (this.result.wasSuccess()) {
				this.userProfile = new UserProfile(username, password, siteurl);
				// Get all of the login element's item nodes
				NodeList loginItems = XmlUtils.getItemNodes(loginElement);
				// Position cursor into loginItems; each section below takes the next node in turn,
				// so the reading order must match the reply layout exactly.
				int index = 0;
	
				// Populate the itemTypes List
				this.itemTypes = Lists
						.newArrayListWithExpectedSize(4);
				// The first four nodes are the item types, in the order getItemType later indexes
				// them, 0 to 3.
				for (int i = 0; i < 4; i++) {
					itemTypes.add(new OnTimeItemType((Element) loginItems
							.item(index++)));
				}
	
				// Initialize the SystemOptions instance
				this.systemOptions = new SystemOptions((Element) loginItems
						.item(index++));
	
				// Populate the timeUnitTypes List
				ServiceUtil.getTimeUnitTypeService().initTimeUnitTypes((Element) loginItems
						.item(index++));
	
				// Count the projects
				setProjects((Element) loginItems.item(index++));
	
				// Skip the next login item
				index++;
	
				// Populate the worklogTypes List
				initWorklogTypes((Element) loginItems.item(index++));
	
				// Populate the gridSettings List
				this.gridSettings = Lists.newArrayListWithExpectedSize(loginItems
						.getLength() - index);
				// Every node after the worklog types becomes a grid column. With 12 nodes,
				// positions 0-3 are item types, 4 is system options, 5 is time units, 6 is
				// projects, 7 is skipped and 8 is worklog types, so index starts at 9 and 3
				// columns are read.
				while (index < loginItems.getLength())
					gridSettings.add(new ItemDetailColumn((Element) loginItems
							.item(index++)));
			}
		}
		
		return this.result;
	}

	private void setProjects(Element projects) {
		this.projectCount = 0;
		// Only the first property node of the project container is read; its sub-items are the
		// projects.
		Element pListProperty = (Element) XmlUtils.getPropertyNodes(projects).item(0);
		NodeList projectList = XmlUtils.getSubItemNodes(pListProperty);
		// The loop adds one per sub-item, so the count ends equal to projectList.getLength(), or 0
		// when the list is null or empty.
		if (null != projectList && projectList.getLength() > 0) {
			for (int i = 0; i < projectList.getLength(); i++) {
				this.projectCount++;
			}
		}
	}

	/**
	 * Rebuilds the profile from the stored credentials; after logout or dispose these are all
	 * null.
	 */
	@Override
	public void setUserProfile() {
		userProfile = new UserProfile(username, password, siteurl);
	}

	@Override
	public IResult getLoginResult() {
		return this.result;
	}

	/**
	 * Initializes the List<WorklogType>.
	 * 
	 * @param worklogPropertiesContainer
	 *            The node that contains the property nodes for each of the
	 *            WorklogType attributes
	 */
	private void initWorklogTypes(Element worklogPropertiesContainer) {
		// The second property node, at position 1, holds the worklog type sub-items.
		Element worklogPropertiesProperty = (Element) XmlUtils.getPropertyNodes(
				worklogPropertiesContainer).item(1);
		NodeList worklogTypesList = XmlUtils
				.getSubItemNodes(worklogPropertiesProperty);

		if (null != worklogTypesList && worklogTypesList.getLength() > 0) {
			this.worklogTypes = Lists
					.newArrayListWithExpectedSize(worklogTypesList.getLength());

			for (int i = 0; i < worklogTypesList.getLength(); i++) {
				this.worklogTypes.add(new WorklogType((Element) worklogTypesList
						.item(i)));
			}
		} else {
			// An empty list rather than null, so getWorklogTypes still returns a list when the
			// reply has no worklog types.
			this.worklogTypes = Lists.newArrayList();
		}
	}

	@Override
	public IOnTimeItemType getItemType(int index) {
		return this.itemTypes.get(index);
	}

	@Override
	public List<IWorklogType> getWorklogTypes() {
		return this.worklogTypes;
	}

	/**
	 * Ids are treated as one-based positions in reply order: id 1 gives the first entry, id 3 the
	 * third.
	 */
	@Override
	public IWorklogType getWorklogType(int worklogTypeId) {
		return this.worklogTypes.get(worklogTypeId - 1);
	}

	@Override
	public List<IOnTimeItemType> getItemTypes() {
		return this.itemTypes;
	}

	@Override
	public List<IItemDetailColumn> getGridSettings() {
		return this.gridSettings;
	}

	/**
	 * Gives 0 before a successful login or after logout, when the list is null, instead of
	 * failing.
	 */
	@Override
	public int getGridSettingsSize() {
		return ((null == this.gridSettings) ? 0 : this.gridSettings.size());
	}

	@Override
	public UserProfile getUserProfile() {
		return userProfile;
	}

	@Override
	public ISystemOptions getSystemOptions() {
		return this.systemOptions;
	}

	@Override
	public int getProjectCount() {
		return projectCount;
	}

	@Override
	public void setProjectCount(int projectCount) {
		this.projectCount = projectCount;
	}

	@Override
	public void dispose() {
		this.worklogTypes = null;
		this.itemTypes = null;
		this.gridSettings = null;
		this.systemOptions = null;
		this.userProfile = null;
		this.result = null;
		this.username = null;
		this.password = null;
		this.minversion = null;
		this.siteurl = null;
		
		super.dispose();
	}
}
