package com.dalveria.ontime.eclipse.listeners;

import com.dalveria.ontime.eclipse.preferences.PreferenceUtil;

import java.io.File;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class UserProfilePathChangeListener implements IPropertyChangeListener {
	
	/**
	 * Holds the path in effect before a change, so the old profile can be found.
	 */
	private String origPath = PreferenceUtil.getPrefStr("pathPreference");
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("pathPreference")
				|| event.getProperty().equals("pathPreference")) {
			
			// move the existing profile from the old location to the new one
			File oldFile = new File(PreferenceUtil.getUserProfilePath(origPath));
			if(oldFile.exists()) {
				File newFile = new File(PreferenceUtil.getUserProfilePath());
				oldFile.renameTo(newFile);
			}
			// Advanced even when no profile existed, so the next change starts from here.
			origPath = PreferenceUtil.getPrefStr("pathPreference");
		} 
	}
}
