/*
 * Runs trueAction when the loggedIn source variable equals loggedIn, ignoring case, and
 * falseAction for any other value.
 */
package com.dalveria.ontime.eclipse.listeners;

public class LoggedInListener extends OnTimeSourceListener {
	
	public LoggedInListener(Runnable trueAction, Runnable falseAction) {
		super(trueAction, falseAction, "com.dalveria.ontime.eclipse.variables.loggedIn", "loggedIn");
	}


}
