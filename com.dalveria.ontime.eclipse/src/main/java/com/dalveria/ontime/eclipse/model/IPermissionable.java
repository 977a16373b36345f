/*
 * Supplies item type and project id as int getters and setters, extending IPropertyChangeAware.
 */
package com.dalveria.ontime.eclipse.model;

public interface IPermissionable extends IPropertyChangeAware
{
   public int getItemType();
   public int getProjectId();

   public void setItemType(int val);
   public void setProjectId(int val);
}
