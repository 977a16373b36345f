/*
 * Edits a field as a checkbox, placed after the label that DetailFieldWidget creates. It reports
 * the value as the strings "True" or "False".
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckboxFieldWidget extends DetailFieldWidget {

	Button buttonWidget;
	public CheckboxFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField) {
		super(aParent, anItem, aField);
		buttonWidget = FieldControlFactory.createCheckBoxField(aParent, aField, 2);
	}

	@Override
	public List<Pair<String, String>> getNewValueMappings() {
		return null;
	}

	@Override
	public String getValue() {
		// An unchecked box gives "False", never null.
		return buttonWidget.getSelection() ? "True" : "False";
	}

	@Override
	public boolean validateInput() {
		// Any state is accepted, so both validation and the required check always pass.
		return true;
	}

	@Override
	public boolean checkRequired() {
		return true;
	}

}
