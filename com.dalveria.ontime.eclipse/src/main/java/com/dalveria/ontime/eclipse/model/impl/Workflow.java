/*
 * A Field read from a DOM element, exposing the lock id and total worklog minutes through
 * inherited getInt lookups.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IWorkflow;

import org.w3c.dom.Element;

public class Workflow extends Field implements IWorkflow
{
	
	private int lockId;
	
	public Workflow(Element itemElement)
	{
		super(itemElement);
	}

	public int getLockId()
	{
		return getInt("lockId");
	}
	
	public int getWorklogsTotalMinutes()
	{
		return getInt("worklogsTotalMinutes");
	}

}
