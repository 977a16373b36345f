/*
 * Declares worklog operations. They list an item's worklogs, add one with or without an item
 * detail, save and delete, and return a double sum for an item. Changes report through an IResult.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorklog;

import java.util.List;

public interface IWorklogService extends IOnTimeService
{
	public IResult deleteWorklog (IWorklog worklog);
	public IResult addWorklog (IWorklog worklog, IItemDetail itemDetail);
	public IResult addWorklog (IWorklog worklog);
	public List<IWorklog> getWorklogs (IItemDetail itemDetail);
	public IResult saveWorklog (IWorklog worklog);
	public double getWorklogSum (IItemDetail itemDetail);
}
