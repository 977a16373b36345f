/*
 * Feeds a tree viewer from ProjectReleaseTreeNode objects and passes parent, children and
 * hasChildren requests to the node. Any other element is a leaf with no parent.
 */
package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * An extension of TreeContentProvider to map Project-Release Tree
 */
public class ProjectTreeContentProvider implements IStructuredContentProvider, ITreeContentProvider {

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * The roots are the input's children, so the input node itself is not shown; an input that is
	 * not a node gives an empty tree.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object getParent(Object element) {
		if (element instanceof ProjectReleaseTreeNode)
			return ((ProjectReleaseTreeNode) element).getParent();
		else
			return null;
	}

	/**
	 * Returns a new empty array rather than null for other elements.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ProjectReleaseTreeNode)
			return ((ProjectReleaseTreeNode) parentElement).getChildren();
		else
			return new Object[0];
	}

	public boolean hasChildren(Object element) {
		if (element instanceof ProjectReleaseTreeNode)
			return ((ProjectReleaseTreeNode) element).hasChildren();
		else
			return false;
	}
}
