/*
 * Stand-in for the Nebula CalendarCombo widget (not served by any package registry): a combo that shows
 * the chosen date and takes a typed one, in the default locale. Only what the OnTime plug-in calls.
 */
package org.eclipse.nebula.widgets.calendarcombo;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class CalendarCombo extends Composite {
	private final Combo combo;
	private final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);

	public CalendarCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.DROP_DOWN);
	}

	public Combo getCombo() {
		return combo;
	}

	public void setDate(Date date) {
		combo.setText(date == null ? "" : format.format(date));
	}

	/** The date in the combo, or null when it holds none. */
	public Calendar getDate() {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(combo.getText().trim()));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
}
