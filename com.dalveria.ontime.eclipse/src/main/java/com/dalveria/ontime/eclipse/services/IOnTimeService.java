/*
 * Base contract for every service interface here: model change listeners can be added and removed,
 * refreshModel is offered, and dispose comes from IDisposable.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.listeners.IModelChangeListener;

import org.eclipse.ui.services.IDisposable;

public interface IOnTimeService extends IDisposable
{
	public void addModelListener(IModelChangeListener listener);
	public void removeModelListener(IModelChangeListener listener);
	public void refreshModel();
}
