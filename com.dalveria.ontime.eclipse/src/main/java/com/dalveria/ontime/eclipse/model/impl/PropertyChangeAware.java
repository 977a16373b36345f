/*
 * Creates one java.beans PropertyChangeSupport per object on first use, with this object as the
 * event source. All listener registration and event firing is routed through it. The primitive
 * overloads box their values before firing. The library skips notification when the old and new
 * values are equal and non-null, so firing an unchanged value reaches no listener.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IPropertyChangeAware;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyChangeAware implements IPropertyChangeAware
{
	private PropertyChangeSupport propertyChangeSupport = null;

	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChangeSupport().addPropertyChangeListener(listener);

	}
	/**
	 * Creation is deferred until the first add, remove or fire call, so an object that never gets
	 * a listener never allocates one. Every call reaches the field through this method.
	 */
	protected PropertyChangeSupport getPropertyChangeSupport()
	{
		if (propertyChangeSupport == null)
		{
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
	
	public void addPropertyChangeListener(String propertyId, PropertyChangeListener listener)
	{
		getPropertyChangeSupport().addPropertyChangeListener(propertyId, listener);

	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChangeSupport().removePropertyChangeListener(listener);
		
	}
	
	public void removePropertyChangeListener(String propertyId, PropertyChangeListener listener)
	{
		getPropertyChangeSupport().removePropertyChangeListener(propertyId, listener);
	}
	
	public void firePropertyChange(String propertyId, Object oldValue, Object newValue)
	{
		getPropertyChangeSupport().firePropertyChange(propertyId, oldValue, newValue);

	}
	private boolean isEitherValueNotNull(Object oldValue, Object newValue)
	{
		if ((oldValue == null) && (newValue == null))
		{
			return false;
		}
		return true;
		
	}
	/**
	 * Passes the values to the library's own int overload, which fires only when o differs from n,
	 * so firing ("x", 3, 3) notifies no one.
	 */
	public void firePropertyChange(String id, int o, int n)
	{
		getPropertyChangeSupport().firePropertyChange(id, o, n);
	}
	
	/**
	 * Boxes both values to Double so they are compared with equals; firing 2.5 then 2.5 produces
	 * no event.
	 */
	public void firePropertyChange(String id, double o, double n)
	{
		getPropertyChangeSupport().firePropertyChange(id, Double.valueOf(o), Double.valueOf(n));
	}
	
	public void firePropertyChange(String id, boolean o, boolean n)
	{
		getPropertyChangeSupport().firePropertyChange(id, Boolean.valueOf(o), Boolean.valueOf(n));
	}
	
	public void firePropertyChange(String id, long o, long n)
	{
		getPropertyChangeSupport().firePropertyChange(id, Long.valueOf(o), Long.valueOf(n));
	}

}
