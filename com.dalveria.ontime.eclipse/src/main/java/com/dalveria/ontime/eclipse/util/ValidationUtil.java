/*
 * Checks text against date and number patterns, checks for empty text and empty selections, and
 * checks whether a widget is still live; the widget checks read each widget's text and apply
 * validateEmptyText.
 */
package com.dalveria.ontime.eclipse.util;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class ValidationUtil {
	private static final String EMPTY_STRING = "";
	private static final String
		REGEX_DOUBLE = "(\\d){0,10}\\.(\\d){0,10}|(\\d){0,9}",
		REGEX_DATE = "(0[1-9]|1[012]|[1-9])/(0[1-9]|[1-9]|[12][0-9]|3[01])/(19|20)\\d{2}";
	
	public static boolean validateDate(String toVerify) {
		return (toVerify.matches(REGEX_DATE));
	}
	
	public static boolean verifyDouble(String toVerify) {
		return (toVerify.matches(REGEX_DOUBLE));
	}

	public static boolean validateEmptyText(String s) { //Returns false if Null or Empty;
		// The opposite of isEmptyText: true only for text that is not null and not empty, and
		// whitespace counts as content.
		if (s != null && !s.equalsIgnoreCase(EMPTY_STRING)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if Null or Empty.
	 */
	public static boolean isEmptyText(String s) {
		if (s == null || s.equalsIgnoreCase(EMPTY_STRING)){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns true if Null or Empty. Trims whitespace to check for all whitespace
	 */
	public static boolean isEmptyTextTrimmed(String s) {
		if (s == null || s.trim().equalsIgnoreCase(EMPTY_STRING)){
			return true;
		} else {
			return false;
		}
	}

	public static boolean validateTextBox(Text name) {
		return validateEmptyText(name.getText());
	}
	
	public static boolean validateViewerSelection(Viewer viewer) {
		return validateSelection(viewer.getSelection());
	}
	public static boolean validateSelection(ISelection selection) {
		return (selection != null && !selection.isEmpty());
	}

	public static boolean validateDateCombo(CalendarCombo calendarCombo) {
		return validateEmptyText(calendarCombo.getCombo().getText());
	}

	public static boolean validateDateTimeDropdowns(CDateTime start) {
		return validateEmptyText(start.getText());
	}
	
	public static boolean isNotNullDisposed(Widget w){
		// True when the widget exists and has not been disposed.
		return (w != null && !w.isDisposed());
	}

}
