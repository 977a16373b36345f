/*
 * Shared base for the project and release services. Subclasses supply the raw XML, build one model
 * object per item node and name the root combo entry, while this class caches three views of the
 * same data. The flat list is fetched first, the tree is built from it by parent id under a root
 * combo node, and the indented list is built by walking that tree, so each getter triggers the
 * views it depends on. clearProjectReleaseCache drops all three and calls refreshModel.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IProjectRelease;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;
import com.dalveria.ontime.eclipse.services.IProjectReleaseService;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ProjectReleaseService extends OnTimeService implements IProjectReleaseService {
	
	/**
	 * Null means not loaded yet; each getter below fills its field on first use.
	 */
	List<IProjectRelease> projectReleases;
	ProjectReleaseTreeNode projectReleasesTree;
	List<ProjectReleaseListPair> projectReleasesList;
	
	@Override
	public void clearProjectReleaseCache() {
		projectReleases = null;
		projectReleasesTree = null;
		projectReleasesList = null;
		refreshModel();
	}

	@Override
	public List<IProjectRelease> getProjectReleases() {
		if (projectReleases == null) {
			projectReleases = getProjectReleasesFresh();
		}
		return projectReleases;
	}
	
	private List<IProjectRelease> getProjectReleasesFresh() {
		List<IProjectRelease> projectReleases = Lists.newArrayList();

		NodeList nList = XmlUtils.getItemNodes(getProjectReleaseData());

		if (null != nList && nList.getLength() > 0) {
			for (int i = 0; i < nList.getLength(); i++) {
				projectReleases.add(create((Element) nList.item(i)));
			}
		}
		return projectReleases;
	}
	
	@Override
	public ProjectReleaseTreeNode getProjectReleasesTree() {
		if (projectReleasesTree == null) {
			// Also publishes the number of loaded entries to the session service as its project
			// count.
			ServiceUtil.getOnTimeSessionService().setProjectCount(getProjectReleases().size());
			projectReleasesTree = populateProjectReleasesTree(getProjectReleases());
		}
		return projectReleasesTree;
	}
	
	/**
	 * This method will populate all projectReleases in a tree of TreeNodes
	 * 
	 * @return the holder node of the tree
	 */
	protected ProjectReleaseTreeNode populateProjectReleasesTree(List<IProjectRelease> projectReleases) {
		// As a holder for all levels we need for initial setup
		ProjectReleaseTreeNode tree = new ProjectReleaseTreeNode("", -1);

		// Root combo item node
		ProjectReleaseTreeNode allProjectNode = new ProjectReleaseTreeNode(getRootComboItem(),
				0);

		// The root combo node, id 0, receives every entry whose parent id is 0 along with their
		// descendants; the holder above it (empty name, id -1) only carries that node.
		List<ProjectReleaseTreeNode> childNodes = populateProjectTreeModelRecursive(
				0, projectReleases);

		for (ProjectReleaseTreeNode child : childNodes) {
			allProjectNode.addChild(child);

		}

		tree.addChild(allProjectNode);

		return tree;
	}	
	
	/**
	 * Returns the nodes whose parent id equals parentId, each with its subtree attached by
	 * recursing on its own id, and each level scans the whole list. With A (id 1, parent 0) and B
	 * (id 2, parent 1), a call with 0 yields A with child B.
	 */
	protected List<ProjectReleaseTreeNode> populateProjectTreeModelRecursive(final int parentId,
			List<IProjectRelease> projectReleases) {
		final List<ProjectReleaseTreeNode> nodes = Lists.newArrayList();
		ProjectReleaseTreeNode current = null;
		// An entry whose parent id equals its own id is never added, since recursing on it would
		// call this method with the same id forever.
		for (IProjectRelease u : projectReleases) {
			// Create the container node
			if (u.getParentId() == parentId && u.getParentId() != u.getId()) {
				current = new ProjectReleaseTreeNode(u.getName(), u.getId());
				List<ProjectReleaseTreeNode> gnodes = populateProjectTreeModelRecursive(u.getId(),
						projectReleases);
				// Add any child nodes to the container node
				if (gnodes.size() > 0) {
					for (ProjectReleaseTreeNode g : gnodes) {
						current.addChild(g);

					}
				}
				nodes.add(current);
			}
		}
		return nodes;
	}	
	
	@Override
	public List<ProjectReleaseListPair> getProjectReleaseList() {
		if (projectReleasesList == null) {
			// getChildren()[0] is the root combo node, so the list starts with it and the unnamed
			// holder is left out.
			projectReleasesList = populateProjectList(getProjectReleasesTree().getChildren()[0], "", new ArrayList<ProjectReleaseListPair>());
		}
		return projectReleasesList;
	}	
	
	/**
	 * Pre-order walk: each node is added before its children, with four more spaces of indent per
	 * level. Under a root "All", A and B from above become "All", "    A", "        B".
	 */
	protected List<ProjectReleaseListPair> populateProjectList(ProjectReleaseTreeNode projectReleasesTree,
			String tab, List<ProjectReleaseListPair> projectReleasesList) {
		projectReleasesList.add(new ProjectReleaseListPair(tab
				+ projectReleasesTree.getName(), projectReleasesTree.getId()));
		for (ProjectReleaseTreeNode child : projectReleasesTree.getChildren()) {
			populateProjectList(child, tab + "    ", projectReleasesList);
		}
		return projectReleasesList;
	}		
	
	protected abstract Element getProjectReleaseData();
	protected abstract IProjectRelease create(Element node);
	protected abstract String getRootComboItem();

	/**
	 * Fetches fresh data on every call instead of using the cache, matches on getProjectId rather
	 * than getId, and returns null when nothing matches.
	 */
	@Override
	public IProjectRelease getById(int id) {
		for (IProjectRelease pr : getProjectReleasesFresh()) {
			if (pr.getProjectId() == id) {
				return pr;
			}
		}
		return null;
	}
}
