/*
 * Extends the project-release base with IRelease lists, list pairs for lists and fields, and a
 * release id lookup by version name string.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IRelease;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;

import java.util.List;

public interface IReleaseService extends IProjectReleaseService
{
	public List<IRelease> getReleases();
	public List<ProjectReleaseListPair> getReleasesList();
	public List<ProjectReleaseListPair> getReleasesFieldList();
	public int getReleaseId (String versionName);
}
