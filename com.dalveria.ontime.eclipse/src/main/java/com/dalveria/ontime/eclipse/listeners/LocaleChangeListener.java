/*
 * Preference listener that, when the property named localePreference changes, asks the LocaleUtil
 * singleton to update its locale; any other property is ignored.
 */
package com.dalveria.ontime.eclipse.listeners;

import com.dalveria.ontime.eclipse.util.LocaleUtil;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class LocaleChangeListener implements IPropertyChangeListener {
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("localePreference")
				|| event.getProperty().equals("localePreference")) {
			LocaleUtil.getInstance().updateLocale();
		} 
	}
}
