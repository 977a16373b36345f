/*
 * Edits a field in an HTML editor, using the composite and editor that FieldControlFactory creates
 * together. The getters and both checks return null or false.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.controls.HTMLEditor;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class HtmlEditorFieldWidget extends TabFieldWidget {

	HTMLEditor htmlEditorWidget;
	Composite htmlCompWidget;
	public HtmlEditorFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField) {
		super(aParent, anItem, aField);
		List<?> widgets = FieldControlFactory.createHtmlEditorField(aParent, aField);
		// The factory's list order matters: element 0 must be the Composite and element 1 the
		// HTMLEditor, or these casts throw ClassCastException.
		htmlCompWidget = (Composite)widgets.get(0);
		htmlEditorWidget = (HTMLEditor)widgets.get(1);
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
