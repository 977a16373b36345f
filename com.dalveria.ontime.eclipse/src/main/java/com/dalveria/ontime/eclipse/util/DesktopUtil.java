package com.dalveria.ontime.eclipse.util;

import java.io.File;

import org.eclipse.swt.program.Program;

/**
 * Opens files with the program the desktop associates with them. Must run on the UI thread.
 */
public class DesktopUtil {

	/**
	 * A null file, for example an attachment that could not be written, opens nothing.
	 */
	public static void openDesktopFile(File file) {
		if (file != null) {
			openDesktopFile(file.getAbsolutePath());
		}
	}

	/**
	 * Throws IllegalStateException when no program could be started for the file.
	 */
	public static void openDesktopFile(String path) {
		if (!Program.launch(path)) {
			throw new IllegalStateException("Unable to open " + path); //$NON-NLS-1$
		}
	}
}
