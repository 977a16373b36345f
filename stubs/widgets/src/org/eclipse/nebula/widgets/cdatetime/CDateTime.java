/*
 * Stand-in for the Nebula CDateTime widget (not served by any package registry): a text field that shows
 * and takes a date, a time or both in the widget's locale. The style bit 1<<20 asks for the date part and
 * 1<<24 for the time part, as the OnTime plug-in's callers pass them. Only what the plug-in calls.
 */
package org.eclipse.nebula.widgets.cdatetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class CDateTime extends Composite {
	private static final int DATE = 1 << 20, TIME = 1 << 24;
	private final int parts;
	private final Text text;
	private Locale locale = Locale.getDefault();

	public CDateTime(Composite parent, int style) {
		super(parent, SWT.NONE);
		parts = (style & (DATE | TIME)) == 0 ? DATE : style & (DATE | TIME);
		setLayout(new FillLayout());
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
	}

	private DateFormat format() {
		if (parts == (DATE | TIME)) {
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		}
		return parts == TIME ? DateFormat.getTimeInstance(DateFormat.SHORT, locale)
				: DateFormat.getDateInstance(DateFormat.SHORT, locale);
	}

	public void setLocale(Locale locale) {
		Date selection = getSelection();
		this.locale = locale;
		setSelection(selection);
	}

	public void setSelection(Date date) {
		text.setText(date == null ? "" : format().format(date));
	}

	/** The date typed or set, or null when the text is empty or no date of this locale. */
	public Date getSelection() {
		try {
			return text.getText().trim().isEmpty() ? null : format().parse(text.getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public String getText() {
		return text.getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
	}
}
