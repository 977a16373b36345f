/*
 * Converts numeric strings in the user's preferred locale into display text for dates, times,
 * money and percents, and converts dates back to seconds. Numeric input is read by
 * getDoubleFromString, and date or time input is taken as seconds since the epoch, scaled by 1000
 * to milliseconds. The locale is fetched from LocaleUtil on each call, while the calendars use the
 * JVM's default time zone.
 */
package com.dalveria.ontime.eclipse.util;

import com.dalveria.ontime.eclipse.Messages;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	public final static String DATE_STRING_FORMAT = Messages.DateTimeUtil_Date_String_Format;
	public final static String DATE_TIME_STRING_FORMAT = Messages.DateTimeUtil_DateTime_String_Format;
	public final static String TIME_STRING_FORMAT = Messages.DateTimeUtil_Time_String_Format;

	/**
	 * These are the tokens getFormattedString compares without regard to case, and each one picks
	 * one of the converters below.
	 */
	private final static String DATE_FORMAT = "{0:d}";
	private final static String DATE_TIME_FORMAT = "{0:g}";
	private final static String TIME_FORMAT = "{0:t}";
	private final static String MONEY_FORMAT = "{0:C}";
	private final static String PERCENT_FORMAT = "{0:P}";
	
	/**
	 * The comparison ignores case, so "{0:c}" still selects money, and any token not listed yields
	 * an empty string rather than the raw input.
	 */
	public static String getFormattedString(String s, String formatString) {
		if (formatString.equalsIgnoreCase(DATE_FORMAT)) {
			return getDateString(s);
		} else if (formatString.equalsIgnoreCase(TIME_FORMAT)) {
			return getTimeString(s);
		} else if (formatString.equalsIgnoreCase(DATE_TIME_FORMAT)) {
			return getDateTimeString(s);
		} else if (formatString.equalsIgnoreCase(MONEY_FORMAT)) {
			return getMoneyString(s);
		} else if (formatString.equalsIgnoreCase(PERCENT_FORMAT)) {
			return getPercentString(s);
		}
		return "";
	}
	
	/**
	 * The input is treated as a whole-number percent: "45" parses to 45.0, is divided by 100 to
	 * 0.45, and is rendered as 45% in a US locale.
	 */
	public static String getPercentString(String s) {
		final NumberFormat format = NumberFormat.getPercentInstance(LocaleUtil.getInstance().getPrefLocale());
		final double dblValue = getDoubleFromString(s);
		return format.format(dblValue / 100);
	}
	
	public static String getMoneyString(String s) {
		final Locale locale = LocaleUtil.getInstance().getPrefLocale();
		final NumberFormat format = NumberFormat.getCurrencyInstance(locale);
		final double d = getDoubleFromString(s);
		final String currencySymbol = "$";
		// The format's own sign is swapped for the dollar sign, so the locale's placement and minus
		// sign stay and no digit is lost.
		final DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
		symbols.setCurrencySymbol(currencySymbol);
		((DecimalFormat) format).setDecimalFormatSymbols(symbols);
		return format.format(d);
	}

	/**
	 * The input is in seconds: "90" becomes 90000 ms, and the cast drops any fraction of a
	 * millisecond before the locale's short time style is applied.
	 */
	public static String getTimeString(String s) {
		final DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, LocaleUtil.getInstance().getPrefLocale());
		final double dblVal = getDoubleFromString(s) * 1000;
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) dblVal);
		return format.format(c.getTime());
	}
	
	/**
	 * This follows the same seconds-to-milliseconds path as getTimeString, then formats with the
	 * short date and short time styles together.
	 */
	public static String getDateTimeString(String s) {
		final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getInstance().getPrefLocale());
		final double dblVal = getDoubleFromString(s) * 1000;
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) dblVal);
		return format.format(c.getTime());
	}
	
	public static String getDateString(String s) {
		final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getInstance().getPrefLocale());
		final double dblVal = getDoubleFromString(s) * 1000;
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) dblVal);
		return format.format(c.getTime());
	}

	public static Date getDate(String s) {
		final double dblVal = getDoubleFromString(s) * 1000;
		final Calendar c = Calendar.getInstance(LocaleUtil.getInstance().getPrefLocale());
		c.setTimeInMillis((long) dblVal);
		return c.getTime();
	}

	/**
	 * Parses a short-style date in the preferred locale and returns its seconds as text with a
	 * decimal part. The current time is stored first, so text that fails to parse yields now
	 * instead of zero.
	 */
	public static String getSecondsFromDateString(String s) {		
		final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getInstance().getPrefLocale());
		double dateTimeSeconds = 0;
		final Calendar cal = Calendar.getInstance();
		dateTimeSeconds = cal.getTimeInMillis() / 1000.0;
		try {
			final Date d = format.parse(s);
			dateTimeSeconds = d.getTime() / 1000.0;
		} catch (final ParseException pe) {
			pe.printStackTrace();
		}
		return String.valueOf(dateTimeSeconds);
	}

	/**
	 * Integer division drops the milliseconds, so 1500 ms gives "1".
	 */
	public static String getSecondsFromDate(Date date) {		
		final Calendar cal = Calendar.getInstance(LocaleUtil.getInstance().getPrefLocale());
		cal.setTime(date);
		return String.valueOf(cal.getTimeInMillis()/1000);
	}

	/**
	 * Parsing follows the locale's separators, so "1,234.5" reads as 1234.5 in English. Parsing
	 * stops at the first character it cannot use, and text with no leading number returns 0.
	 */
	public static double getDoubleFromString(String s){
		final NumberFormat format = NumberFormat.getInstance(LocaleUtil.getInstance().getPrefLocale());
		double dblValue = 0;
		try {
			dblValue = format.parse(s).doubleValue();
		} catch (final ParseException pe) {
			pe.printStackTrace();
		}
		return dblValue;
	}
}
