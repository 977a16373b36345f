/*
 * Registers the default for the "pathPreference" key in the plug-in's preference store, so the
 * profile directory falls back to the user's home directory until the user changes it.
 */
package com.dalveria.ontime.eclipse.preferences;

import com.dalveria.ontime.eclipse.OnTimePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = OnTimePlugin.getDefault().getPreferenceStore();
		store.setDefault("pathPreference", System.getProperty("user.home"));	//$NON-NLS-1$
	}
}
