package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels for the Project-Release tree: each node shows its name.
 */
public class ProjectTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Anything that is not a tree node falls back to its toString.
		if (element instanceof ProjectReleaseTreeNode)
			return ((ProjectReleaseTreeNode) element).getName();
		else
			return super.getText(element);
	}
}
