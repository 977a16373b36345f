/*
 * Declares workflow lookups keyed by an item detail: two ways to get an IWorkflow, a step count, a
 * check whether the item can be edited in its workflow, and cache clearing.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IWorkflow;

public interface IWorkflowService extends IOnTimeService
{
	public void clearWorkflowCache ();
	public IWorkflow getItemWorkflow (IItemDetail itemDetail);
	public IWorkflow getWorkflow (IItemDetail itemDetail);
	public int getWorkflowStepsCount (IItemDetail itemDetail);
	public boolean canEditInWorkflow (IItemDetail itemDetail);
}
