/*
 * Names a kind of worklog by int id and name, with getters and setters.
 */
package com.dalveria.ontime.eclipse.model;

public interface IWorklogType extends IOnTimeItem
{ 
   public static final String WORKLOG_TYPE_ID   = "WorklogTypeId";    //$NON-NLS-1$
   public static final String WORKLOG_TYPE_NAME = "WorklogTypeName";  //$NON-NLS-1$   

   int getWorklogTypeId();
   String getWorklogTypeName();
   void setWorklogTypeId(int worklogTypeId);
   void setWorklogTypeName(String name);
   
}
