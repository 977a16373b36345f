/*
 * Subscribes to the workbench source provider registered under stateVar and maps its string value
 * to one of two Runnables. When a change for stateVar arrives, a value equal to trueState,
 * ignoring case, runs trueAction; any other value runs falseAction, each on the UI thread through
 * a blocking syncExec. Registration happens in the constructor and dispose removes it.
 */
package com.dalveria.ontime.eclipse.listeners;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.OnTimeSourceProvider;

import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.services.ISourceProviderService;

public class OnTimeSourceListener implements ISourceProviderListener {
	
	protected ISourceProviderService sourceProviderService;
	protected OnTimeSourceProvider sourceProvider;
	protected Runnable trueAction;
	protected Runnable falseAction;
	
	protected String stateVar;
	protected String trueState;
	
	public OnTimeSourceListener(Runnable trueAction, Runnable falseAction, String stateVar, String trueState) {

		sourceProviderService = OnTimePlugin.getDefault().getWorkbench().getService(ISourceProviderService.class);
		
		this.trueAction = trueAction;
		this.falseAction = falseAction;
		this.stateVar = stateVar;
		this.trueState = trueState;
		sourceProvider = (OnTimeSourceProvider) sourceProviderService.getSourceProvider(stateVar);
		init();
	}

	public void init()
	{
		sourceProvider.addSourceProviderListener(this);
	}
	
	public void dispose()
	{
		sourceProvider.removeSourceProviderListener(this);
	}
	
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
	}

	public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
		if(sourceName.equalsIgnoreCase(stateVar))
		{
			// The value must be a String; any other type throws ClassCastException at this cast.
			stateChanged((String) sourceValue);
		}	
	}
	
	private void stateChanged(String state)
	{
		if(state.equalsIgnoreCase(trueState))
		{
			// A null action is skipped, so a subclass may react to only one of the two outcomes.
			if(trueAction != null)
				Display.getDefault().syncExec(trueAction);
		}
		else
		{
			if(falseAction != null)
				Display.getDefault().syncExec(falseAction);
		}
		
	}
}
