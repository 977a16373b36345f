/*
 * Turns a field into the matching field widget. The class is chosen by the field's numeric type
 * code and, for some types, by its table field name or its multi-select flag.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;

import org.eclipse.swt.widgets.Composite;

public class FieldWidgetFactory {

	/**
	 * The type codes returned by getFieldType are compared against these in the switch below.
	 */
	static final int FIELD_DOUBLE = 0;
	static final int FIELD_TEXT = 1;
	static final int FIELD_DATE_TIME = 2;
	static final int FIELD_PICKLIST = 3;
	static final int FIELD_HTML_EDITOR = 4;
	static final int FIELD_CHECKBOX = 5 ;
	static final int FIELD_LINK = 6;
	
	public static AbstractFieldWidget createFieldWidget(Composite aParent, IItemDetail item, IField field)
	{
		AbstractFieldWidget fieldWidget = null;
		switch(field.getFieldType()) {
		case FIELD_DOUBLE:
			// Suffix match: a table field name such as "RemainingEstimate" gets the text-and-combo
			// widget, while one with any other ending gets the plain number box.
			if (field.getTableFieldName().endsWith("Estimate") || field.getTableFieldName().endsWith("Duration"))
				fieldWidget = new DoubleComboFieldWidget(aParent, item, field);
			else
				fieldWidget = new DoubleFieldWidget(aParent, item, field);
			break;
		case FIELD_TEXT:
			fieldWidget = new TextFieldWidget(aParent, item, field);
			break;
		case FIELD_DATE_TIME:
			fieldWidget = new DateTimeFieldWidget(aParent, item, field);
			break;
		case FIELD_PICKLIST:
			if (field.isMultiSelect())
				fieldWidget = new MultiSelectFieldWidget(aParent, item, field);
			else
				fieldWidget = new ComboFieldWidget(aParent, item, field);
			break;
		case FIELD_HTML_EDITOR:
			fieldWidget = new HtmlEditorFieldWidget(aParent, item, field);
			break;
		case FIELD_CHECKBOX:
			fieldWidget = new CheckboxFieldWidget(aParent, item, field);
			break;
		case FIELD_LINK:
			fieldWidget = new LinkFieldWidget(aParent, item, field);
			break;
		}
		// A type code outside 0–6 matches no case and yields null.
		return fieldWidget;
	}

}
