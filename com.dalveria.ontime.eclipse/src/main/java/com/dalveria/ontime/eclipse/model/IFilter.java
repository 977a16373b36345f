/*
 * Names a saved filter by int id and name.
 */
package com.dalveria.ontime.eclipse.model;

public interface IFilter extends IOnTimeItem
{   
   public static final String FILTER_NAME = "filterName";
   public static final String FILTER_ID   = "filterId";
   
   int getFilterId();
   String getFilterName();
}
