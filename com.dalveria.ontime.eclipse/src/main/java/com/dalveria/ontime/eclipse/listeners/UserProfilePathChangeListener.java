package com.dalveria.ontime.eclipse.listeners;

import com.dalveria.ontime.eclipse.preferences.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
			
			// move the existing profile from the old location to the new one, also onto another
			// drive; if that fails, the profile and the old path stay for the next change
			File oldFile = new File(PreferenceUtil.getUserProfilePath(origPath));
			if(oldFile.exists()) {
				File newFile = new File(PreferenceUtil.getUserProfilePath());
				try {
					Files.move(oldFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// Advanced even when no profile existed, so the next change starts from here.
			origPath = PreferenceUtil.getPrefStr("pathPreference");
		} 
	}
}
