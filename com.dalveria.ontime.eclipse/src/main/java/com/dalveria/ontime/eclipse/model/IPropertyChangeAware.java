/*
 * Declares what a model object must offer so that java.beans PropertyChangeListener instances can
 * watch it. Listeners can be added or removed either for every property or for one named property.
 * A change can be fired with old and new values given as objects or as int, double, boolean or
 * long.
 */
package com.dalveria.ontime.eclipse.model;

import java.beans.PropertyChangeListener;

/**
 * Model objects that report property changes to java.beans listeners, for example for data
 * binding.
 */
public interface IPropertyChangeAware
{
   public void addPropertyChangeListener(PropertyChangeListener listener);
   public void addPropertyChangeListener(String propertyId, PropertyChangeListener listener);
   public void removePropertyChangeListener(PropertyChangeListener listener);
   public void removePropertyChangeListener(String propertyId, PropertyChangeListener listener);

   public void firePropertyChange(String propertyId, Object oldValue, Object newValue);
   public void firePropertyChange(String id, int o, int n);
   public void firePropertyChange(String id, double o, double n);
   public void firePropertyChange(String id, boolean o, boolean n);
   public void firePropertyChange(String id, long o, long n);
}
