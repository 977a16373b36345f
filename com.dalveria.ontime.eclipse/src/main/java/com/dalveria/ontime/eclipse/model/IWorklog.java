/*
 * Describes a worklog entry against an item: description, type id, date-time text, work done as a
 * double with a unit type id, user name, and whether it came from an item update. Setters cover
 * the editable values, while the worklog id and user name have getters only.
 */
package com.dalveria.ontime.eclipse.model;

public interface IWorklog extends IOnTimeItem
{
   public static final String WORKLOG_ID    = "worklogId";    //$NON-NLS-1$
   public static final String DESCRIPTION   = "description";  //$NON-NLS-1$ 
   /**
    * worklogtypeId, with a lower-case t, differs from IWorklogType's WorklogTypeId key, so the
    * strings are not interchangeable.
    */
   public static final String WORKLOG_TYPE_ID = "worklogtypeId";  //$NON-NLS-1$  
   public static final String WORKLOG_DATE_TIME  = "worklogDateTime"; //$NON-NLS-1$
   public static final String WORK_DONE       = "workDone";          //$NON-NLS-1$
   public static final String WORK_UNIT_TYPE_ID = "workUnitTypeId";  //$NON-NLS-1$
   public static final String USERNAME        = "userName";          //$NON-NLS-1$
   public static final String UPDATE_ITEM     = "isFromItemUpdate"; //$NON-NLS-1$
      
   /**
    * Work done is read as a double and also through two string getters, getWorkDoneString and
    * getWorkDoneStr.
    */
   public String getWorkDoneString();
   
   public int getWorklogId();
   public String getDescription();
   public int getWorklogTypeId();
   public String getWorklogDateTime();
   public double getWorkDone();
   public String getWorkDoneStr();
   public int getWorklogUnitTypeId();
   public String getUserName();
   public boolean getIsFromItemUpdate();
   public int getItemId();
   
   public void setWorklogTypeId(int worklogTypeId);
   public void setWorklogUnitTypeId(int timeUnitTypeId);
   public void setWorklogDateTime(String datetime);
   public void setDescription(String text);
   public void setWorkDone(double workDone);
   public void setIsFromItemUpdate(boolean isItemUpdate);
   public void setItemId(int itemId);
}
