/*
 * Stand-in for the Nebula CDateTime widget (not served by any package registry): a text field that shows
 * and takes a date, a time or both in the widget's locale. The style bit 1<<20 asks for the date part and
 * 1<<24 for the time part, as the OnTime plug-in's callers pass them. Only what the plug-in calls.
 */
package org.eclipse.nebula.widgets.cdatetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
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
	/** The date last set; typed text changes only the parts that the widget shows. */
	private Date selection;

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
		selection = date;
		text.setText(date == null ? "" : format().format(date));
	}

	/**
	 * The date last set, with the parts shown (date, time or both) taken from the text; null when the text
	 * is empty. Text that is no date of this locale leaves the date as it was.
	 */
	public Date getSelection() {
		if (text.getText().trim().isEmpty()) {
			return null;
		}
		Calendar typed = Calendar.getInstance(locale), date = Calendar.getInstance(locale);
		try {
			typed.setTime(format().parse(text.getText().trim()));
		} catch (ParseException e) {
			return selection;
		}
		date.setTime(selection != null ? selection : (parts & DATE) != 0 ? typed.getTime() : new Date());
		if ((parts & DATE) != 0) {
			date.set(typed.get(Calendar.YEAR), typed.get(Calendar.MONTH), typed.get(Calendar.DAY_OF_MONTH));
		}
		if ((parts & TIME) != 0) {
			date.set(Calendar.HOUR_OF_DAY, typed.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, typed.get(Calendar.MINUTE));
		}
		return date.getTime();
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
