/*
 * Edits a single-select pick-list field with a combo viewer from FieldControlFactory, created
 * after the label. getValue, the mappings and both checks return null or false.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;

public class ComboFieldWidget extends DetailFieldWidget {
	protected ComboViewer comboWidget;

	public ComboFieldWidget(Composite aParent, IItemDetail anItem, IField aField) {
		super(aParent, anItem, aField);
		
		comboWidget = FieldControlFactory.createPickListField(aParent, aField, 2);
	}

	@Override
	public List<Pair<String, String>> getNewValueMappings() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean checkRequired() {
		return false;
	}

	/**
	 * Exposes the viewer, for example as the parent combo that a ChildComboFieldWidget filters
	 * against.
	 */
	public ComboViewer getWidget() {
		return comboWidget;
	}
}
