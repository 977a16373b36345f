package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.nebula.widgets.formattedtext.NumberFormatter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextControlFactory extends ControlFactory {
	
	/**
	 * The widget is always single-line and bordered; hspan is the number of grid columns it spans.
	 */
	public static FormattedText createDoubleTextControl(Composite parent, String value, int hspan) {
		FormattedText fText = new FormattedText(parent, SWT.SINGLE | SWT.BORDER);
		NumberFormatter formatter = new NumberFormatter(LocaleUtil.getInstance().getPrefLocale());
		// The integer and decimal parts are not held to fixed lengths.
		formatter.setFixedLengths(false, false);
		fText.setFormatter(formatter);
		// A non-empty value must parse as a double, or Double.valueOf throws
		// NumberFormatException.
		if(!ValidationUtil.isEmptyText(value))
			fText.setValue(Double.valueOf(value));

		applyGridData(fText.getControl(), hspan);
		addDoubleTextFieldVerifier(fText.getControl());

		return fText;
	
	}
	
	public static FormattedText createIntegerTextControl(Composite parent, String value, int hspan) {
		FormattedText fText = new FormattedText(parent, SWT.SINGLE | SWT.BORDER);
		NumberFormatter formatter = new NumberFormatter(LocaleUtil.getInstance().getPrefLocale());
		formatter.setFixedLengths(false, false);
		fText.setFormatter(formatter);
		// A non-empty value must be plain integer text: "1.5" or "1,000" throws
		// NumberFormatException.
		if(!ValidationUtil.isEmptyText(value)) 
			fText.setValue(Integer.valueOf(value));
		
		applyGridData(fText.getControl(), hspan);
		addIntegerTextFieldVerifier(fText.getControl());

		return fText;
	
	}
	
	/**
	 * Creates a search text control
	 * 
	 * @param parent
	 *            Composite
	 * @param enabled
	 *            boolean indicating if this <code>Text</code> control should be enabled
	 * @return Text control
	 */
	public static Text createSearchTextBox(Composite parent, boolean enabled) {
		Text inMemorySearchBox = createTextBox(parent, null, SWT.SEARCH
				| SWT.BORDER);

		inMemorySearchBox.setEnabled(enabled);
		return inMemorySearchBox;
	}
	
	/** general method to create a Text box based on the styles indicated */
	public static Text createTextBox(Composite parent, String content, int style) {
		Text txtControl = new Text(parent, style);
		// Null content is skipped, since SWT's Text.setText rejects null; the box then starts
		// empty.
		if (null != content) {
			txtControl.setText(content);
		}
		return txtControl;
	}
}
