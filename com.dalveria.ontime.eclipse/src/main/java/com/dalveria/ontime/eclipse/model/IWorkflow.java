/*
 * Extends IField with a lock id, a worklog total in minutes and a count of picklist values.
 */
package com.dalveria.ontime.eclipse.model;

public interface IWorkflow extends IField
{
   public static final String FIELD_VALUE   = "fieldValue";   //$NON-NLS-1$
   public static final String LOCK_ID       = "lockId";       //$NON-NLS-1$
   public static final String WORKLOG_TOTAL_MINUTES = "worklogsTotalMinutes";  //$NON-NLS-1$
      
   public int getLockId();
   public int getWorklogsTotalMinutes();

   public int getPickListValueCount();

}
