/*
 * Publishes three UI states as workbench source variables: logged in or out, project tree shown or
 * hidden, and attachment preview shown or hidden. Each boolean is exposed as one of two fixed
 * string constants, which expressions compare against. Each state has an init method that always
 * stores and fires, and a set method that returns early on an unchanged value and otherwise
 * delegates to init. All three states start true.
 */
package com.dalveria.ontime.eclipse.services;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class OnTimeSourceProvider extends AbstractSourceProvider
{
	//Logged In State
	public static final String LOGGED_IN_STATE = "com.dalveria.ontime.eclipse.variables.loggedIn";
	public static final String LOGGED_IN = "loggedIn";
	public static final String LOGGED_OUT = "loggedOut";
	/**
	 * This starts true, so setLoggedInState(true) on a new provider fires nothing. Only
	 * initLoggedInState announces the starting value.
	 */
	private boolean loggedIn = true;
	
	//Project Tree State
	public static final String PROJECT_TREE_STATE = "com.dalveria.ontime.eclipse.variables.showTree";
	public static final String SHOW_PROJECT_TREE = "showTree";
	public static final String HIDE_PROJECT_TREE = "hideTree";
	private boolean showTree = true;
	
	//AttachmentPreview State
	public static final String ATTACHMENT_PREVIEW_STATE = "com.dalveria.ontime.eclipse.variables.showAttachmentPreview";
	public static final String SHOW_ATTACHMENT_PREVIEW = "showAttachmentPreview";
	public static final String HIDE_ATTACHMENT_PREVIEW = "hideAttachmentPreview";
	private boolean showAttachmentPreview = true;
	
	/**
	 * Only booleans are held, so there is nothing to clear.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public Map getCurrentState() {
		Map map = new HashMap(3);
		map.put (LOGGED_IN_STATE, loggedIn ? LOGGED_IN : LOGGED_OUT);
		map.put (PROJECT_TREE_STATE, showTree ? SHOW_PROJECT_TREE : HIDE_PROJECT_TREE);
		map.put (ATTACHMENT_PREVIEW_STATE, showAttachmentPreview ? SHOW_ATTACHMENT_PREVIEW : HIDE_ATTACHMENT_PREVIEW);
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] {
			LOGGED_IN_STATE,
			PROJECT_TREE_STATE,
			ATTACHMENT_PREVIEW_STATE
		};
	}
	
	/**
	 * Fires the same string that getCurrentState would report for logState.
	 */
	public void initLoggedInState (boolean logState) {
		loggedIn = logState;
		fireSourceChanged (ISources.WORKBENCH, LOGGED_IN_STATE, logState ? LOGGED_IN : LOGGED_OUT);
	}
	
	/**
	 * Skips unchanged values. Example: with loggedIn true, setLoggedInState(false) stores false
	 * and fires LOGGED_OUT, and a second call with false does nothing.
	 */
	public void setLoggedInState (boolean isLoggedIn) {
		if (loggedIn == isLoggedIn) {
			return;
		}
		
		initLoggedInState(isLoggedIn);
	}
	
	public boolean isLoggedIn () { return loggedIn; }

	public boolean showProjectTree () {
		return showTree;
	}
	
	/**
	 * The parameter shadows the field, so the assignment needs this. The event uses the parameter,
	 * which now equals the field.
	 */
	public void initProjectTreeState (boolean showTree) {
		this.showTree = showTree;
		fireSourceChanged (ISources.WORKBENCH, PROJECT_TREE_STATE, showTree ? SHOW_PROJECT_TREE : HIDE_PROJECT_TREE);
	}
	
	/**
	 * Compares the field to the parameter, returns when they match, and otherwise stores and fires
	 * through initProjectTreeState.
	 */
	public void setProjectTreeState (boolean showTree) {
		if (this.showTree == showTree) {
			return;
		}
		
		initProjectTreeState(showTree);
	}
	
	public boolean showAttachmentPreview () {
		return this.showAttachmentPreview;
	}
	
	/**
	 * Always stores and fires, even when showPrev equals the current value.
	 */
	public void initAttachmentPreviewState (boolean showPrev) {
		this.showAttachmentPreview = showPrev;
		
		fireSourceChanged (ISources.WORKBENCH, ATTACHMENT_PREVIEW_STATE, showPrev ? SHOW_ATTACHMENT_PREVIEW : HIDE_ATTACHMENT_PREVIEW);
	}
	
	/**
	 * Fires only on a real change, by delegating to initAttachmentPreviewState.
	 */
	public void setAttachmentPreviewState (boolean showPrev) {
		if (this.showAttachmentPreview == showPrev) {
			return;
		}
		
		initAttachmentPreviewState(showPrev);
	}

}
