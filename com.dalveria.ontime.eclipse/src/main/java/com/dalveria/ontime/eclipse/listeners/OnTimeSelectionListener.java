/*
 * Subscribes to the workbench source provider registered under a state variable name and runs one
 * Runnable on the UI thread each time that variable changes; the new value itself is ignored. The
 * constructor looks up the provider and registers at once, so dispose must be called to
 * unregister.
 */
package com.dalveria.ontime.eclipse.listeners;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;

import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.services.ISourceProviderService;

public class OnTimeSelectionListener implements ISourceProviderListener {
	protected ISourceProviderService selectionProviderService;
	protected OnTimeSelectionProvider selectionProvider;
	protected Runnable action;
	protected String stateVar;
	
	public OnTimeSelectionListener(Runnable action, String stateVar) {
		selectionProviderService = OnTimePlugin.getDefault().getWorkbench().getService(ISourceProviderService.class);
		
		this.action = action;
		this.stateVar = stateVar;
		// The cast throws ClassCastException if the provider registered for stateVar is not an
		// OnTimeSelectionProvider.
		selectionProvider = (OnTimeSelectionProvider) selectionProviderService.getSourceProvider(stateVar);
		init();
	}
	
	public void init()
	{
		selectionProvider.addSourceProviderListener(this);
	}
	
	public void dispose()
	{
		selectionProvider.removeSourceProviderListener(this);
	}

	/**
	 * Bulk notifications are ignored; only the single-variable callback below triggers the action.
	 */
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
		
	}

	public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
		if(sourceName.equalsIgnoreCase(stateVar))
		{
			Display.getDefault().syncExec(action);
		}
		
	}

}
