/*
 * Stand-in for the Nebula FormattedText widget (not served by any package registry): an SWT Text whose
 * value is shown through its formatter. Only what the OnTime plug-in calls.
 */
package org.eclipse.nebula.widgets.formattedtext;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FormattedText {
	private final Text text;
	private NumberFormatter formatter;

	public FormattedText(Composite parent, int style) {
		text = new Text(parent, style);
	}

	public Text getControl() {
		return text;
	}

	public void setFormatter(NumberFormatter formatter) {
		this.formatter = formatter;
	}

	public void setValue(Object value) {
		text.setText(formatter != null ? formatter.format(value) : value == null ? "" : String.valueOf(value));
	}

	public Object getValue() {
		return formatter != null ? formatter.parse(text.getText()) : text.getText();
	}
}
