/*
 * Common shape for IProject and IRelease: an int id, an int parent id and a name, each with a key
 * constant and a getter/setter pair.
 */
package com.dalveria.ontime.eclipse.model;

public interface IProjectRelease extends IOnTimeItem
{
   public static final String ID        = "id";     //$NON-NLS-1$
   public static final String PARENT_ID = "parentId"; //$NON-NLS-1$
   public static final String NAME      = "name";   //$NON-NLS-1$
   
   public String getName();
   public int getParentId();
   public void setName(String name);
   public void setParentId(int parentId);
   public int getId();
   public void setId(int id);
}
