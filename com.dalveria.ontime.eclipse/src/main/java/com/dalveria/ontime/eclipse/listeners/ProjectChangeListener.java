/*
 * Runs the given action on the UI thread whenever the current-project source variable changes.
 */
package com.dalveria.ontime.eclipse.listeners;

public class ProjectChangeListener extends OnTimeSelectionListener {
	
	public ProjectChangeListener(Runnable action){
		super(action, "com.dalveria.ontime.eclipse.variables.currentproject");
	}

}
