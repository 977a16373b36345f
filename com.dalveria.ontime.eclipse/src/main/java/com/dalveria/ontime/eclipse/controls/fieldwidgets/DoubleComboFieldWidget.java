/*
 * Edits a numeric field as a formatted text box followed by a combo. FieldWidgetFactory uses it
 * for number fields whose table field name ends in "Estimate" or "Duration".
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.swt.widgets.Composite;

public class DoubleComboFieldWidget extends DetailFieldWidget {

	FormattedText dblWidget;
	ComboViewer dblCombo;
	public DoubleComboFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField) {
		super(aParent, anItem, aField);
		
		dblWidget = FieldControlFactory.createDoubleTextField(aParent, aField);
		// The combo is created after the text box, so it follows it among the parent's children.
		// The getters and both checks all return null or false.
		dblCombo = FieldControlFactory.createDoubleTextCombo(aParent, aField);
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

}
