package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IPermissionable;
import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An item in the Project/Release view tree
 */
public class ProjectReleaseTreeNode extends PropertyChangeAware implements IAdaptable, IPermissionable
{
	private final String name;
	private final int id;
	/**
	 * The parent link stays in step with the children only through addChild and removeChild.
	 */
	private ProjectReleaseTreeNode parent;
	private final List<ProjectReleaseTreeNode> children;

	/**
	 * Creates a default Project tree node from a name, and an id
	 * 
	 * @param name
	 */
	public ProjectReleaseTreeNode(String name, int id)
	{
		this.name = name;
		this.id = id;
		this.children = Lists.newArrayList();
	}

	/**
	 * Adds a child node
	 * 
	 * @param child
	 */
	public void addChild(ProjectReleaseTreeNode child)
	{
		children.add(child);
		// The back link is set after insertion. A node added under two parents keeps only the last
		// as parent but stays in both child lists.
		child.setParent(this);
	}

	/**
	 * Removes a child node
	 * 
	 * @param child
	 */
	public void removeChild(ProjectReleaseTreeNode child)
	{
		children.remove(child);
		// The parent is cleared even if the child was not in this list.
		child.setParent(null);
	}

	/**
	 * Returns the node's children
	 * 
	 * @return
	 */
	public ProjectReleaseTreeNode[] getChildren()
	{
		// Returns a new array, so changing it leaves the tree untouched.
		return children.toArray(new ProjectReleaseTreeNode[children.size()]);
	}

	/**
	 * returns the node's children as a list (helper method for Lists api access)
	 * 
	 * @return
	 */
	public List<ProjectReleaseTreeNode> getChildrenAsList()
	{
		// Returns the live list. Adding or removing through it changes the tree without updating
		// parent links.
		return children;
	}

	/**
	 * Returns whether this node has children
	 * 
	 * @return
	 */
	public boolean hasChildren()
	{
		if (this.children.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the node's name
	 * 
	 * @return
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the node's Id
	 * 
	 * @return
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Set's the node's parent node
	 * 
	 * @param parent
	 */
	public void setParent(ProjectReleaseTreeNode parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns the node's parent
	 * 
	 * @return
	 */
	public ProjectReleaseTreeNode getParent()
	{
		return parent;
	}

	/**
	 * Returns the node's name
	 */
	public String toString()
	{
		return this.getName();
	}

	/**
	 * Satisfies the requirement of Adaptable, but currently just returns null.
	 */
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	/**
	 * Returns the Project Tree Node with the id specified
	 * 
	 * @param id
	 * @param rootNode
	 * @return
	 */
	public static ProjectReleaseTreeNode getProjectTreeNodeById(final int id, final ProjectReleaseTreeNode rootNode)
	{
		// Only descendants are searched. rootNode itself never matches, even when its id equals
		// id.
		return getProjectTreeNodeByIdRecursive(rootNode, id);
	}

	/**
	 * Finds the project tree node with the id specified among all descendants of rootNode
	 * 
	 * @param rootNode
	 * @param id
	 * @return
	 */
	private static ProjectReleaseTreeNode getProjectTreeNodeByIdRecursive(final ProjectReleaseTreeNode rootNode,
			final int id)
	{
		// Flattens all descendants first, then returns the first node with a matching id. With
		// duplicate ids, the root's direct children win over deeper nodes.
		List<ProjectReleaseTreeNode> projectTreeChildren = getProjectTreeChildren(rootNode);
		for (ProjectReleaseTreeNode treeNode : projectTreeChildren)
		{
			if (treeNode.getId() == id)
			{
				return treeNode;
			}
		}
		return null;

	}

	/**
	 * Helper function for turning tree structure into a list
	 * 
	 * @param node
	 * @return
	 */
	private static List<ProjectReleaseTreeNode> getProjectTreeChildren(final ProjectReleaseTreeNode node)
	{
		// Direct children come first, then each child's subtree in order. Example: root→A→B and
		// root→C give [A, C, B]. Recursion depth equals tree depth.
		List<ProjectReleaseTreeNode> children = Lists.newArrayList();

		children.addAll(node.getChildrenAsList());
		for (ProjectReleaseTreeNode child : node.getChildrenAsList())
		{
			children.addAll(getProjectTreeChildren(child));
		}

		return children;
	}

	/**
	 * Item type is not tracked: the setter does nothing and the getter always returns -1.
	 */
	public void setItemType(int t)
	{
	}

	public int getItemType()
	{
		return -1;
	}

	/**
	 * Ignored; the project id is always the node's id.
	 */
	@Override
	public void setProjectId(int id)
	{
	}

	@Override
	public int getProjectId()
	{
		return this.getId();
	}
}
