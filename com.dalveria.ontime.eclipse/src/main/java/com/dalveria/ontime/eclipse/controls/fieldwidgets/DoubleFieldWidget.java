/*
 * Edits a numeric field with a formatted text box from FieldControlFactory. Only validation does
 * real work; the other methods return null or false.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.swt.widgets.Composite;

public class DoubleFieldWidget extends DetailFieldWidget {

	FormattedText dblWidget;
	
	public DoubleFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField) {
		super(aParent, anItem, aField);
		dblWidget = FieldControlFactory.createDoubleTextField(aParent, aField);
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
		// Passes the text control that FormattedText wraps to ValidationUtil, so the result is
		// whatever that check decides for the control.
		return ValidationUtil.validateTextBox(dblWidget.getControl());
	}

	@Override
	public boolean checkRequired() {
		return false;
	}

}
