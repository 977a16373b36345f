/*
 * Wraps a JFace ComboViewer so callers work with IPickListValue objects instead of raw selections
 * and strings. The constructors chain down to the one-argument form, which builds the viewer and
 * installs the label provider. The two-argument form then adds a selection listener, and the
 * three-argument form also sets the input list. Items are labelled through getPicklistValue, and
 * selection reads and writes go through StructuredSelection.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class PickListComboBox {
	ComboViewer comboViewer;

	public PickListComboBox(Composite parent, ISelectionChangedListener listener, List<IPickListValue> input) {
		this(parent, listener);
		setInput(input);
	}

	public PickListComboBox(Composite parent, ISelectionChangedListener listener) {
		this(parent);
		comboViewer.addSelectionChangedListener(listener);
	}

	public PickListComboBox(Composite parent) {
		comboViewer = ControlFactory.createComboViewer(parent, new GenericContentProvider());
		comboViewer.setLabelProvider(new ListLabelProvider());
	}

	public void setInput(List<IPickListValue> input) {
		comboViewer.setInput(input);
	}
	
	public Combo getCombo() {
		return comboViewer.getCombo();
	}

	/**
	 * Returns the first selected element, which is null for an empty selection. If the selection
	 * is not structured, or its first element is not an IPickListValue, the cast fails and null is
	 * returned.
	 */
	public IPickListValue getSelection() {
		IPickListValue selectedItem = null;
		try {
			ISelection selection = comboViewer.getSelection();
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			selectedItem = (IPickListValue) structuredSelection.getFirstElement();
		} catch (ClassCastException cce) {
			selectedItem = null;
		}

		return selectedItem;
	}

	/**
	 * A null item returns early, so the combo keeps whatever it had selected; passing null does
	 * not clear the selection.
	 */
	public void setSelection(IPickListValue item) {
		if(item == null) {
			return;
		}
		
		ISelection itemSelection = new StructuredSelection(item);
		comboViewer.setSelection(itemSelection);
	}

	class ListLabelProvider extends LabelProvider {

		/**
		 * Elements that are not IPickListValue are shown with an empty label rather than causing
		 * an error.
		 */
		@Override
		public String getText(Object element) {
			String text = "";
			try {
				text = ((IPickListValue) element).getPicklistValue();
			} catch (ClassCastException cce) {
				text = "";
			}
			return text;
		}

		@Override
		public Image getImage(Object element) {
			return null;
		}
	}
}
