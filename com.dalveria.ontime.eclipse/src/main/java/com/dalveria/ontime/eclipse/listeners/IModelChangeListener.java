/*
 * Callback interface with one no-argument notification that implementers run when a model changes.
 */
package com.dalveria.ontime.eclipse.listeners;

public interface IModelChangeListener {
	public void modelChanged();
}
