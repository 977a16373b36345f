/*
 * Picks a date, time or date-and-time picker for a field by matching its format string exactly
 * against three patterns, and delegates input validation to ValidationUtil.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.widgets.Composite;

public class DateTimeFieldWidget extends DetailFieldWidget {

	final static String DATE_FORMAT = "{0:d}";
	final static String TIME_FORMAT = "{0:t}";
	final static String DATE_TIME_FORMAT = "{0:g}";
	
	CDateTime dateTimeWidget;
	
	public DateTimeFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField) {
		super(aParent, anItem, aField);
		// The comparison is exact, so any other format creates no picker and dateTimeWidget stays
		// null. The label from DetailFieldWidget is still created.
		if (aField.getFormat().equals(DATE_FORMAT))
			dateTimeWidget = FieldControlFactory.createDatePickerField(aParent, aField, 2);
		else if (aField.getFormat().equals(TIME_FORMAT))
			dateTimeWidget = FieldControlFactory.createTimePickerField(aParent, aField, 2);
		else if (aField.getFormat().equals(DATE_TIME_FORMAT))
			dateTimeWidget = FieldControlFactory.createDateTimePickerField(aParent, aField, 2);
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
		// The result rests wholly on ValidationUtil's check of whichever picker was chosen.
		return ValidationUtil.validateDateTimeDropdowns(dateTimeWidget);
	}

	@Override
	public boolean checkRequired() {
		return false;
	}

}
