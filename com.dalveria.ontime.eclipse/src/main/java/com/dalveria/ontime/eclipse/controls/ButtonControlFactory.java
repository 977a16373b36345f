package com.dalveria.ontime.eclipse.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Static helpers for SWT check boxes. Each longer overload calls the shorter one first, so style
 * and selection are always applied before text, enabled state and listener.
 */
public class ButtonControlFactory {
		
	/**
	 * Will create a basic checkbox.
	 * 
	 * @param parent - The parent widget of the checkbox
	 * @param select - To select or not to select
	 * @return - The newly created checkbox
	 */
	public static Button createCheckBox(Composite parent, boolean select) {
		
		Button checkBox = new Button(parent, SWT.CHECK);
		checkBox.setSelection(select);
		return checkBox;
	}
	
	/**
	 * Will create a basic checkbox.
	 * 
	 * @param parent - The parent widget of the checkbox
	 * @param select - To select or not to select
	 * @param enabled - The enabled status
	 * @param text - The text of the checkbox
	 * @return - The newly created checkbox
	 */
	public static Button createCheckBox(Composite parent, boolean select, boolean enabled, String text) {
		
		Button checkBox = createCheckBox(parent, select);
		checkBox.setEnabled(enabled);
		checkBox.setText(text);
		return checkBox;
	}
	
	/**
	 * Will create a basic checkbox and register a listener.
	 * 
	 * @param parent - The parent widget of the checkbox
	 * @param select - To select or not to select
	 * @param enabled - The enabled status
	 * @param text - The text of the checkbox
	 * @param listener - The listener that will handle the button events
	 * @return - The newly created checkbox
	 */
	public static Button createCheckBox(Composite parent, boolean select, boolean enabled, String text, Listener listener) {
		
		Button checkBox = createCheckBox(parent, select, enabled, text);
		// Only SWT.Selection events reach the listener, and it is attached after the initial state
		// is set.
		checkBox.addListener(SWT.Selection, listener);
		return checkBox;
	}
}
