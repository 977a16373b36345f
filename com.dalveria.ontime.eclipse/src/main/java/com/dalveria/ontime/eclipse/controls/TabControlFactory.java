package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.util.RegistryUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

public class TabControlFactory {
	
	/**
	 * Adds a "*" prefix to the tab's text.
	 */
	public static void decorateTabNonEmpty(CTabItem tabItem) {
		// Each call adds one more prefix, so calling it twice on "Notes   " gives "**Notes   ".
		StringBuilder tabLbl = new StringBuilder();
		tabLbl.append("*").append(tabItem.getText());
		tabItem.setText(tabLbl.toString());
	}
	
	public static void decorateTabRequired(CTabItem tabItem) {
		String requiredFieldFont = "FONT_REQUIRED_FIELD";
		// The font comes from the registry under this key.
		tabItem.setFont(RegistryUtil.getFont(requiredFieldFont));
	}

	/**
	 * Prepares a single tab for the folder with the indicated image and text.
	 */
	public static CTabItem createTabItem(CTabFolder ctabFolder, String imageId, String tabName) {
		CTabItem controlsTabItem = new CTabItem(ctabFolder, SWT.NONE);
		controlsTabItem.setImage(OnTimePlugin.getDefault().getImage(imageId));
		// trailing spaces pad the tab label
		controlsTabItem.setText(tabName + "   ");
		return controlsTabItem;
	}
}
