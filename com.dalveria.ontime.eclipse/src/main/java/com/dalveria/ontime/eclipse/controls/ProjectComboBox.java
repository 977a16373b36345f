/*
 * Wraps a JFace ComboViewer for choosing a ProjectReleaseListPair, hiding the cast from raw
 * selections. Input comes either from the project service's project-release list or from a list
 * the caller supplies, and each refresh call replaces the viewer's input. Selection is read as the
 * first element of a structured selection and written as a one-element structured selection.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ProjectComboBox {
	ComboViewer comboViewer;

	public ProjectComboBox(Composite parent, ISelectionChangedListener listener) {
		this(parent);
		comboViewer.addSelectionChangedListener(listener);
	}

	public ProjectComboBox(Composite parent) {
		comboViewer = ControlFactory.createComboViewer(parent, new GenericContentProvider());
	}

	/**
	 * Fetches the list anew from the project service on every call, so the combo reflects the
	 * service's current list.
	 */
	public void refreshModelProvider() {
		comboViewer.setInput(ServiceUtil.getProjectService().getProjectReleaseList());
	}

	public void refreshModelProvider(List<ProjectReleaseListPair> input) {
		comboViewer.setInput(input);
	}

	public Combo getCombo() {
		return comboViewer.getCombo();
	}

	public ComboViewer getComboViewer() {
		return comboViewer;
	}

	/**
	 * Returns null for an empty selection, or when the selection or its first element is not of
	 * the expected type.
	 */
	public ProjectReleaseListPair getSelection() {
		ProjectReleaseListPair selectedItem = null;
		try {
			ISelection selection = comboViewer.getSelection();
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			selectedItem = (ProjectReleaseListPair) structuredSelection.getFirstElement();
		} catch (ClassCastException cce) {
			selectedItem = null;
		}

		return selectedItem;
	}

	/**
	 * A null argument is ignored and leaves the current selection in place.
	 */
	public void setSelection(ProjectReleaseListPair projectRelease) {
		if(projectRelease == null) {
			return;
		}
		
		ISelection itemSelection = new StructuredSelection(projectRelease);
		comboViewer.setSelection(itemSelection);
	}
}
