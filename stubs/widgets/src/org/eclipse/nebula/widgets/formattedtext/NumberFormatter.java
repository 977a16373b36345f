/*
 * Stand-in for the Nebula FormattedText library's NumberFormatter (not served by any package registry):
 * shows and reads a number in the given locale. Only what the OnTime plug-in calls.
 */
package org.eclipse.nebula.widgets.formattedtext;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class NumberFormatter {
	private final NumberFormat format;

	public NumberFormatter(Locale locale) {
		format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(6);
	}

	/** Fixed lengths pad the integer part to one digit at least and keep two decimals. */
	public void setFixedLengths(boolean fixedInteger, boolean fixedDecimal) {
		format.setMinimumIntegerDigits(fixedInteger ? 1 : 0);
		format.setMinimumFractionDigits(fixedDecimal ? 2 : 0);
	}

	String format(Object value) {
		if (value == null) {
			return "";
		}
		String text = format.format(value);
		return text.startsWith(",") || text.startsWith(".") ? "0" + text : text;
	}

	Number parse(String text) {
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(text.trim(), position);
		return position.getIndex() == text.trim().length() ? number : null;
	}
}
