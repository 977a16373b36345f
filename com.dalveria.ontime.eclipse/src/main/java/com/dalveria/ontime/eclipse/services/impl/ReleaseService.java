/*
 * Release flavour of the project/release service. It supplies the releases XML, builds one Release
 * per item node and uses the fixed root label "All Releases". getReleases fetches and builds a new
 * list on every call, apart from the base class caches.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IProjectRelease;
import com.dalveria.ontime.eclipse.model.IRelease;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.Release;
import com.dalveria.ontime.eclipse.services.IReleaseService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReleaseService extends ProjectReleaseService implements IReleaseService {

	private static final String ALL_RELEASES_COMBO_ITEM = "All Releases";

	@Override
	public int getReleaseId(String releaseName) {
		return 0;
	}

	@Override
	public List<IRelease> getReleases() {
		// Get all of the releases
		NodeList releases = XmlUtils.getItemNodes(WebServiceUtil.getReleasesData());
		
		// A null or empty node list gives a new empty list, so this method does not return null.
		if (null != releases && releases.getLength() > 0) {
			List<IRelease> releasesList = Lists.newArrayListWithExpectedSize(releases.getLength());
			for (int i = 0; i < releases.getLength(); i++) {
				Element p = (Element)releases.item(i);
				releasesList.add(new Release(p));
			}
			return releasesList;
		} else 	
			return Lists.newArrayList();
	}

	
	@Override
	public List<ProjectReleaseListPair> getReleasesFieldList() {
		return null;
	}

	@Override
	public List<ProjectReleaseListPair> getReleasesList() {
		return null;
	}

	@Override
	protected IProjectRelease create(Element node) {
		// Called by the base class once per item node when it loads the release list.
		return new Release(node);
	}
	
	@Override
	protected Element getProjectReleaseData() {
		return WebServiceUtil.getReleasesData();
	}

	@Override
	protected String getRootComboItem() {
		return ALL_RELEASES_COMBO_ITEM;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Drops the same three cached views as the base version but does not call refreshModel.
	 */
	@Override
	public void clearProjectReleaseCache() {
		projectReleases = null;
		projectReleasesTree = null;
		projectReleasesList = null;
	}
}
