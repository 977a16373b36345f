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
	/** The date last set; the typed text changes only its day. */
	private Date date;

	public CalendarCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.DROP_DOWN);
	}

	public Combo getCombo() {
		return combo;
	}

	public void setDate(Date date) {
		this.date = date;
		combo.setText(date == null ? "" : format.format(date));
	}

	/**
	 * The date last set, on the day the combo's text names; text that is no date leaves it as it was (null
	 * when none was set).
	 */
	public Calendar getDate() {
		Calendar calendar = Calendar.getInstance(), typed = Calendar.getInstance();
		try {
			typed.setTime(format.parse(combo.getText().trim()));
		} catch (ParseException e) {
			typed = null;
		}
		if (date == null && typed == null) {
			return null;
		}
		calendar.setTime(date == null ? typed.getTime() : date);
		if (typed != null) {
			calendar.set(typed.get(Calendar.YEAR), typed.get(Calendar.MONTH), typed.get(Calendar.DAY_OF_MONTH));
		}
		return calendar;
	}
}
