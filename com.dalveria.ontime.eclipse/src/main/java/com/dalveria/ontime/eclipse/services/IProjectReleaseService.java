/*
 * Declares the shared base for the project and release services: a flat list, list pairs, a tree
 * rooted in one ProjectReleaseTreeNode, lookup by id, and clearing a cache.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IProjectRelease;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;

import java.util.List;

public interface IProjectReleaseService extends IOnTimeService
{
	List<IProjectRelease> getProjectReleases();
	List<ProjectReleaseListPair> getProjectReleaseList ();
	ProjectReleaseTreeNode getProjectReleasesTree ();
	IProjectRelease getById(int id);
	public void clearProjectReleaseCache ();
}
