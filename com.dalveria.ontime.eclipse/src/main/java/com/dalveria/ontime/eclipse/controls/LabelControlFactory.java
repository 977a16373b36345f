/*
 * Static helpers create SWT labels. Every overload funnels into the four-argument createLabel,
 * which sets the text and, when a font key is given, a font from RegistryUtil. Spacers are
 * empty-text labels.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.util.RegistryUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelControlFactory {

	/**
	 * Creates count empty labels. A count of zero or less creates none.
	 */
	public static void createLabelSpacer(Composite parent, int count)
	{
		for(int i=0; i<count; i++)
			createLabelSpacer(parent);
	}

	
	public static Label createLabelSpacer(Composite parent) {
		return createLabel(parent, "", null, SWT.NONE);
	}

	public static Label createLabel(Composite parent, String text, int alignment) {
		return createLabel(parent, text, null, alignment);
	}

	public static Label createLabel(Composite parent, String text, GridData gd) {
		Label lb = createLabel(parent, text, null, SWT.NONE);
		lb.setLayoutData(gd);
		return lb;
	}

	public static Label createLabel(Composite parent, String text, String fontLabel, GridData gd) {
		Label lb = createLabel(parent, text, fontLabel, SWT.NONE);	
		lb.setLayoutData(gd);
		return lb;
	}
	
	public static Label createLabel(Composite parent, String text, String fontLabel, int alignment) {
		Label lb = new Label(parent, alignment);
		lb.setText(text);
		// With a null key the label keeps its default font.
		if(fontLabel != null) lb.setFont(RegistryUtil.getFont(fontLabel));
		return lb;
	}
}
