/*
 * Shows a field as a link after its label. Any state is accepted, so validation and the required
 * check always pass; it reports no value (null) and no mappings.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class LinkFieldWidget extends DetailFieldWidget {

	Link linkWidget;
	
	public LinkFieldWidget(Composite aParent, IItemDetail anItem, IField aField) {
		super(aParent, anItem, aField);
		linkWidget = FieldControlFactory.createLinkField(aParent, aField, 2);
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
		return true;
	}

	@Override
	public boolean checkRequired() {
		return true;
	}

}
