/*
 * Loads an item's workflow steps from WebServiceUtil and immediately passes the returned lock id
 * to cancelEditAction. getItemWorkflow fetches on every call, while getWorkflow keeps one result
 * per item type and item id in static maps shared by all instances. Those maps exist only after
 * clearWorkflowCache has run. The number of steps decides whether an item can be edited through
 * its workflow.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IWorkflow;
import com.dalveria.ontime.eclipse.model.impl.Workflow;
import com.dalveria.ontime.eclipse.services.IWorkflowService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkflowService extends OnTimeService implements
		IWorkflowService {

	/**
	 * Four maps indexed by item type 0 to 3, each from item id to that item's workflow.
	 */
	private static List<Map<Integer, IWorkflow>> workflowMap;
	private static Map<Integer, IWorkflow> itemTypeMap;
	
	public static Set<Integer> stuckWorkflowStepIds = new HashSet<Integer>();
	public static Set<Integer> notStuckWorkflowStepIds = new HashSet<Integer>();
	
	@Override
	public void clearWorkflowCache() {
		WorkflowService.workflowMap = Lists.newArrayList();
		for (int i = 0; i < 4; i++) {
			WorkflowService.itemTypeMap = Maps.newHashMap();
			WorkflowService.workflowMap.add(WorkflowService.itemTypeMap);
		}
	}
	
	@Override
	public IWorkflow getItemWorkflow(IItemDetail item) {
		// A fresh fetch each time; the lock id that comes back with the steps is handed straight
		// to cancelEditAction.
		IWorkflow workflow = new Workflow(WebServiceUtil.getWorkflowStepsData(item.getItemId(),item.getItemType()));
			
		if (workflow != null)
			WebServiceUtil.cancelEditAction(workflow.getLockId());
		
		return workflow;
	}
	
	@Override
	public IWorkflow getWorkflow(IItemDetail item) {
		IWorkflow workflow = null;
		Map<Integer, IWorkflow> m = WorkflowService.workflowMap.get(item.getItemType());
		
		// On a miss the workflow is fetched, its lock cancelled and the result stored, so later
		// calls return the same object until clearWorkflowCache replaces the maps.
		if (m.containsKey(item.getItemId())) {
			workflow = m.get(item.getItemId());
		} else {
			workflow = new Workflow(WebServiceUtil.getWorkflowStepsData(item.getItemId(), item.getItemType()));
			WebServiceUtil.cancelEditAction(workflow.getLockId());
			m.put(item.getItemId(), workflow);
		}
		
		return workflow;
	}

	/**
	 * Goes through getItemWorkflow, so each count costs a fresh web fetch rather than reading the
	 * cache.
	 */
	@Override
	public int getWorkflowStepsCount(IItemDetail item) {
		IWorkflow workflow = getItemWorkflow(item);
		return workflow.getPickListValueCount();
	}

	@Override
	public boolean canEditInWorkflow(IItemDetail item) {
		boolean canEdit = false;
		
		// Editable only with more than one pick list value: 2 steps gives true, 1 gives false.
		if (this.getWorkflowStepsCount(item) > 1) {
			canEdit = true;
		}

		return canEdit;
	}
	
	private boolean checkWorkflowStepCount(IItemDetail item) {
		return true;
	}
	
	@Override
	public void dispose() {
		// getWorkflow cannot be used after this until clearWorkflowCache rebuilds the maps.
		WorkflowService.workflowMap = null;
		WorkflowService.itemTypeMap = null;
		super.dispose();
	}
}
