/*
 * Adds a label for the field, created in the constructor so that it comes before the control each
 * subclass then adds to the same parent.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;

import org.eclipse.swt.widgets.Composite;

public abstract class DetailFieldWidget extends AbstractFieldWidget {

	public DetailFieldWidget(Composite aParent, IItemDetail item, IField field) {
		super(aParent, item, field);
		label = FieldControlFactory.createFieldLabel(aParent, field);
	}
}
