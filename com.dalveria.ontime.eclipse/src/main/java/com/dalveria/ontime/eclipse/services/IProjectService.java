/*
 * Extends the project-release base with project views: IProject lists, list pairs for lists and
 * fields, tree node lookups, child lists, and an id lookup by project name.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IProject;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;

import java.util.List;

public interface IProjectService extends IProjectReleaseService
{
	public List<IProject> getProjects();
	public ProjectReleaseTreeNode getProjectTreeNodeById(int id);
	/**
	 * Unlike getProjectTreeNodeById, this takes the node to search from as well as the id.
	 */
	public ProjectReleaseTreeNode getProjectTreeNodeByIdRecursive(ProjectReleaseTreeNode node, int id);
	public List<ProjectReleaseTreeNode> getProjectTreeChildren(ProjectReleaseTreeNode node);
	public List<ProjectReleaseListPair> getProjectsList();
	public List<ProjectReleaseListPair> getProjectsFieldList();
	public int getProjectId (String projectName);
}
