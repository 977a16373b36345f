/*
 * Publishes the current project, item, attachment, comment and worklog as Eclipse source
 * variables. Each setter stores the new value and calls fireSourceChanged with WORKBENCH priority.
 * Most setters return early when the new value has the same id as the current one, but
 * initCurrentProject and setCurrentItemSilent always fire. A project change also saves the project
 * id through the plugin settings. getCurrentState reads the same five fields, and dispose clears
 * them.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IProject;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class OnTimeSelectionProvider extends AbstractSourceProvider
{
	//Current Project
	public static final String CURRENT_PROJECT_STATE = "com.dalveria.ontime.eclipse.variables.currentproject";
	/**
	 * This field is kept as Object because a project can arrive as a list pair, a tree node or an
	 * IProject. getProjectId reduces each of these to an int.
	 */
	private Object currentProject;
	/**
	 * This starts at 0, so on a fresh provider setCurrentProject with a project whose id is 0
	 * returns early and neither stores it nor fires. A value of -1 means the last project given
	 * was null or of an unhandled type.
	 */
	private int currentProjectId = 0;
	
	//Current ItemDetail
	public static final String CURRENT_ITEM_STATE = "com.dalveria.ontime.eclipse.variables.currentitem";
	private IItemDetail currentItem;
	
	//Current Attachment
	public static final String CURRENT_ATTACHMENT_STATE = "com.dalveria.ontime.eclipse.variables.currentattachment";
	private IAttachment currentAttachment;
	
	//Current Comment
	public static final String CURRENT_COMMENT_STATE = "com.dalveria.ontime.eclipse.variables.currentcomment";
	private IComment currentComment;
	
	//Current Worklog
	public static final String CURRENT_WORKLOG_STATE = "com.dalveria.ontime.eclipse.variables.currentworklog";
	private IWorklog currentWorklog;
	
	/**
	 * This is read once, when the provider is constructed, so OnTimePlugin.getDefault() must
	 * already return the plugin by then.
	 */
	private OnTimeSettings settings = OnTimePlugin.getDefault().getSettings();
	
	@Override
	public Map getCurrentState() {
		Map map = new HashMap(5);
		map.put(CURRENT_PROJECT_STATE, currentProject);
		map.put(CURRENT_ITEM_STATE, currentItem);
		map.put(CURRENT_ATTACHMENT_STATE, currentAttachment);
		map.put(CURRENT_COMMENT_STATE, currentComment);
		map.put(CURRENT_WORKLOG_STATE, currentWorklog);
		
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] {
			CURRENT_PROJECT_STATE,
			CURRENT_ITEM_STATE,
			CURRENT_ATTACHMENT_STATE,
			CURRENT_COMMENT_STATE,
			CURRENT_WORKLOG_STATE
		};
	}
	
	/**
	 * Compares ids rather than objects. Example: the current id is 7 and a tree node with id 7
	 * arrives, so nothing is stored and no event fires. A pair with id 9 is stored, 9 is saved,
	 * and the event fires. Null maps to -1, so clearing fires only when the id was not already -1.
	 */
	public void setCurrentProject (Object project) {
		int curProjId = getProjectId (project);
		if (currentProjectId == curProjId) {
			return;
		}
		
		this.currentProject = project;
		currentProjectId = curProjId;
		// The id is saved even when it is -1.
		settings.saveSelectedProject(currentProjectId);
		
		fireSourceChanged(ISources.WORKBENCH, CURRENT_PROJECT_STATE, this.currentProject);
	}
	
	/**
	 * Like setCurrentProject, but with no equality check, so it always stores, saves and fires.
	 * This holds even for id 0 on a fresh provider.
	 */
	public void initCurrentProject (Object project) {
		int curProjId = getProjectId (project);
		this.currentProject = project;
		currentProjectId = curProjId;
		settings.saveSelectedProject(currentProjectId);
		
		fireSourceChanged(ISources.WORKBENCH, CURRENT_PROJECT_STATE, this.currentProject);
	}
	
	/**
	 * Returns -1 for null or for any type other than the three handled. instanceof is false for
	 * null, so no separate null check is needed.
	 */
	private int getProjectId (Object obj) {
		int val = -1;
		if (obj instanceof ProjectReleaseListPair) {
			val = ((ProjectReleaseListPair)obj).getId();
		} else if (obj instanceof ProjectReleaseTreeNode) {
			val = ((ProjectReleaseTreeNode)obj).getId();
		} else if (obj instanceof IProject) {
			val = ((IProject)obj).getProjectId();
		}
		
		return val;
	}
	
	/**
	 * Maps the -1 marker to 0. Any other stored id is returned as it is.
	 */
	public int getCurrentProjectId () { 
		return currentProjectId == -1 ? 0 : currentProjectId; 
	}
	
	/**
	 * Returns null while the id is -1, even though currentProject still holds the unrecognized
	 * object that was passed.
	 */
	public Object getCurrentProject () { 
		return currentProjectId == -1 ? null : currentProject; 
	}
	
	/**
	 * Two items count as the same only when both item id and item type match. A match returns
	 * early, keeps the old object and fires nothing. If either side is null the check is skipped,
	 * so passing null always fires, even null over null.
	 */
	public void setCurrentItem (IItemDetail selectedItem) {
		if (this.currentItem != null && selectedItem != null) {
			if (this.currentItem.getItemId() == selectedItem.getItemId() && this.currentItem.getItemType() == selectedItem.getItemType()) {
				return;
			}
		}
		
		this.currentItem = selectedItem;
		fireSourceChanged(ISources.WORKBENCH, CURRENT_ITEM_STATE, this.currentItem);
	}
	
	/**
	 * Skips the same-item check. A new object for the same item id and type therefore still
	 * replaces the held one and reaches listeners.
	 */
	public void setCurrentItemSilent (IItemDetail selectedItem){
		this.currentItem = selectedItem;
		fireSourceChanged(ISources.WORKBENCH, CURRENT_ITEM_STATE, this.currentItem);
	}
	
	public IItemDetail getCurrentItem () { return this.currentItem; }
	
	/**
	 * Matches on attachment id alone, with the same null rule as setCurrentItem.
	 */
	public void setCurrentAttachment (IAttachment selectedAttachment) {
		if (this.currentAttachment != null && selectedAttachment != null) {
			if (this.currentAttachment.getAttachmentId() == selectedAttachment.getAttachmentId()) {
				return;
			}
		}
		
		this.currentAttachment = selectedAttachment;
		fireSourceChanged(ISources.WORKBENCH, CURRENT_ATTACHMENT_STATE, this.currentAttachment);
	}
	
	public IAttachment getCurrentAttachment () { return this.currentAttachment; }
	
	/**
	 * Matches on comment id alone. A null on either side always stores and fires.
	 */
	public void setCurrentComment (IComment selectedComment) {
		if (this.currentComment != null && selectedComment != null) {
			if (this.currentComment.getCommentId() == selectedComment.getCommentId()) {
				return;
			}
		}
		
		this.currentComment = selectedComment;
		fireSourceChanged(ISources.WORKBENCH, CURRENT_COMMENT_STATE, this.currentComment);
	}
	
	public IComment getCurrentComment () { return this.currentComment; }

	/**
	 * Matches on worklog id alone. A null on either side always stores and fires.
	 */
	public void setCurrentWorklog (IWorklog selectedWorklog) {
		if (this.currentWorklog != null && selectedWorklog != null) {
			if (this.currentWorklog.getWorklogId() == selectedWorklog.getWorklogId()) {
				return;
			}
		}
		
		this.currentWorklog = selectedWorklog;
		fireSourceChanged(ISources.WORKBENCH, CURRENT_WORKLOG_STATE, this.currentWorklog);
	}
	
	public IWorklog getCurrentWorklog () { return this.currentWorklog; }
	
	@Override
	public void dispose() {
		currentProject = null;
		currentItem = null;
		currentAttachment = null;
		currentComment = null;
		currentWorklog = null;
	}

}
