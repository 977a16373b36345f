package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.listeners.IModelChangeListener;
import com.dalveria.ontime.eclipse.services.IOnTimeService;

import org.eclipse.core.runtime.ListenerList;

/**
 * Base of every service implementation. It keeps the model change listeners and tells them when
 * refreshModel runs.
 */
public abstract class OnTimeService implements IOnTimeService {

	/**
	 * A listener added twice is kept once. The list is copied on change, so a listener may remove
	 * itself while being told.
	 */
	private final ListenerList<IModelChangeListener> modelListeners = new ListenerList<IModelChangeListener>();

	@Override
	public void addModelListener(IModelChangeListener listener) {
		modelListeners.add(listener);
	}

	@Override
	public void removeModelListener(IModelChangeListener listener) {
		modelListeners.remove(listener);
	}

	/**
	 * Tells each listener on the calling thread, in the order they were added.
	 */
	@Override
	public void refreshModel() {
		for (IModelChangeListener listener : modelListeners) {
			listener.modelChanged();
		}
	}

	@Override
	public void dispose() {
		modelListeners.clear();
	}
}
