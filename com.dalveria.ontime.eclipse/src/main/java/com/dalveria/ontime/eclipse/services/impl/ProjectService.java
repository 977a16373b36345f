/*
 * Project flavour of the project/release service. It feeds the base class the projects XML from
 * WebServiceUtil, turns each item node into a Project and labels the root tree node with the
 * localized all-projects text. getProjects builds its own list from a fresh fetch on every call,
 * outside the base class caches.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.model.IProject;
import com.dalveria.ontime.eclipse.model.impl.Project;
import com.dalveria.ontime.eclipse.model.impl.ProjectRelease;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;
import com.dalveria.ontime.eclipse.services.IProjectService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectService extends ProjectReleaseService implements IProjectService {

	/**
	 * Label for the root combo node, read from Messages once when the class loads.
	 */
	private static final String ALL_PROJECTS_COMBO_ITEM = Messages.ProjectModelProvider_AllProjects_Combo_Item;
	private static int projectCount = 0;

	@Override
	public int getProjectId(String projectName) {
		return 0;
	}

	@Override
	public List<ProjectReleaseTreeNode> getProjectTreeChildren(ProjectReleaseTreeNode node) {
		return null;
	}

	@Override
	public ProjectReleaseTreeNode getProjectTreeNodeById(int id) {
		return null;
	}

	@Override
	public ProjectReleaseTreeNode getProjectTreeNodeByIdRecursive(
			ProjectReleaseTreeNode projects, int id) {
		return null;
	}

	@Override
	public List<ProjectReleaseListPair> getProjectsFieldList() {
		return null;
	}

	@Override
	public List<ProjectReleaseListPair> getProjectsList() {
		return null;
	}

	@SuppressWarnings("unused")
	private void populateProjectTreeModel() {
		
	}

	@Override
	public List<IProject> getProjects() {
		// Get all of the projects
		NodeList projects = XmlUtils
				.getItemNodes(WebServiceUtil.getProjectsData());
		
		// A null or empty node list gives a new empty list, so this method does not return null.
		if (null != projects && projects.getLength() > 0) {
			List<IProject> projectsList = Lists.newArrayListWithExpectedSize(projects.getLength());
			for (int i = 0; i < projects.getLength(); i++) {
				Element p = (Element)projects.item(i);
				projectsList.add(new Project(p));
			}
			return projectsList;
		} else 	
			return Lists.newArrayList();
	}
	
	/**
	 * Java's covariant return rules allow the narrower ProjectRelease type against the base
	 * method's IProjectRelease.
	 */
	@Override
	protected ProjectRelease create(Element node) {
		return new Project(node);
	}

	
	@Override
	protected Element getProjectReleaseData() {
		// Each call goes to the web service; the base class decides when to call it through its
		// caches and getById.
		return WebServiceUtil.getProjectsData();
	}

	@Override
	protected String getRootComboItem() {
		return ALL_PROJECTS_COMBO_ITEM;
	}
	@Override
	public void dispose() {
		super.dispose();
	}
}
