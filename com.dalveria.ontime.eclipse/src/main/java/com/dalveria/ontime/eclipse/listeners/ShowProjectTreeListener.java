/*
 * Runs trueAction when the showTree source variable equals showTree, ignoring case, and
 * falseAction otherwise.
 */
package com.dalveria.ontime.eclipse.listeners;

public class ShowProjectTreeListener extends OnTimeSourceListener {
	
	public ShowProjectTreeListener(Runnable trueAction, Runnable falseAction) {
		super(trueAction, falseAction, "com.dalveria.ontime.eclipse.variables.showTree", "showTree");
	}

}
