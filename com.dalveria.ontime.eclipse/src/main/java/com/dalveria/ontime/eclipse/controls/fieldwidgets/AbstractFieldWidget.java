/*
 * Base for widgets that each edit one field of an item detail. It keeps the parent composite, the
 * item, the field and a label, and declares four operations that subclasses implement.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractFieldWidget {
	protected Composite parent;
	protected IItemDetail item;
	protected IField field;
	/**
	 * Left null here; DetailFieldWidget fills it in its constructor.
	 */
	protected Label label;

	public AbstractFieldWidget(Composite aParent, IItemDetail item, IField field) {
		this.parent = aParent;
		this.item = item;
		this.field =  field;
	}

	public abstract boolean checkRequired();
	public abstract boolean validateInput();
	public abstract String getValue();
	public abstract List<Pair<String, String>> getNewValueMappings();
}
