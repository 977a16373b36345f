package com.dalveria.ontime.eclipse.model;

import java.util.List;

/**
 * represents a value that is returned from onTime
 */

public interface IOnTimeValue 
{
   public String getValue();
   public List<IPickListValue> getSubItems();
   /**
    * Tells whether getSubItems has entries to read.
    */
   public boolean hasSubItems();
}
