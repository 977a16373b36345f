/*
 * Holds server-wide option values: comment limit, database version, user name, lock refresh
 * settings and, for defects, features, tasks and incidents, a percent complete flag and a
 * remaining duration flag. Each key constant has a typed getter and setter. Two further methods
 * take an int item type code and return booleans for editing remaining duration and percent
 * complete. Unlike most model interfaces it does not extend IOnTimeItem.
 */
package com.dalveria.ontime.eclipse.model;

public interface ISystemOptions
{
   // values
   public static final String COMMENT_LIMIT                 = "commentLimit";            //$NON-NLS-1$
   public static final String DATABASE_VERSION              = "databaseVersion";         //$NON-NLS-1$
   public static final String USER_NAME                     = "userName";                //$NON-NLS-1$
   public static final String SHOW_ESTIMATES_SECTION        = "showEstimatesSection";    //$NON-NLS-1$
   public static final String AUTO_REFRESH_LOCKS            = "autoRefreshLocks";        //$NON-NLS-1$
   /**
    * AUTO_REFRESH_LOCKS is a boolean and LOCK_REFRESH_INTERVAL an int; the interval's unit is not
    * fixed by this interface.
    */
   public static final String LOCK_REFRESH_INTERVAL         = "lockRefreshInterval";     //$NON-NLS-1$
   /**
    * Eight flags, two per item type for defect, feature, task and incident; adding an item type
    * means a key pair plus a getter and setter pair for each flag here.
    */
   public static final String DEFECT_PERCENT_COMPLETE       = "defectPercentComplete";   //$NON-NLS-1$
   public static final String DEFECT_REMAINING_DURATION     = "defectRemainingDuration"; //$NON-NLS-1$
   public static final String FEATURE_PERCENT_COMPLETE      = "featurePercentComplete";  //$NON-NLS-1$
   public static final String FEATURE_REMAINING_DURATION    = "featureRemainingDuration";//$NON-NLS-1$
   public static final String TASK_PERCENT_COMPLETE         = "taskPercentComplete";     //$NON-NLS-1$
   public static final String TASK_REMAINING_DURATION       = "taskRemainingDuration";   //$NON-NLS-1$
   public static final String INCIDENT_PERCENT_COMPLETE     = "incidentPercentComplete"; //$NON-NLS-1$
   public static final String INCIDENT_REMAINING_DURATION   = "incidentRemainingDuration";//$NON-NLS-1$
   
   public int getCommentLimit();
   public int getDatabaseVersion();
   public String getUserName();
   public boolean getShowEstimatesSection();
   public boolean getAutoRefreshLocks();
   public int getLockRefreshInterval();
   public boolean getDefectPercentComplete();
   public boolean getDefectRemainingDuration();
   public boolean getFeaturePercentComplete();
   public boolean getFeatureRemainingDuration();
   public boolean getTaskPercentComplete();
   public boolean getTaskRemainingDuration();
   public boolean getIncidentPercentComplete();
   public boolean getIncidentRemainingDuration();
   
   public void setCommentLimit(int val);
   public void setDatabaseVersion(int val);
   public void setUserName(String val);
   public void setShowEstimatesSection(boolean val);
   public void setAutoRefreshLocks(boolean val);
   public void setLockRefreshInterval(int val);
   public void setDefectPercentComplete(boolean val);
   public void setDefectRemainingDuration(boolean val);
   public void setFeaturePercentComplete(boolean val);
   public void setFeatureRemainingDuration(boolean val);
   public void setTaskPercentComplete(boolean val);
   public void setTaskRemainingDuration(boolean val);
   public void setIncidentPercentComplete(boolean val);
   public void setIncidentRemainingDuration(boolean val);
   
   /**
    * Has no key constant or setter, unlike the other options.
    */
   public int getTimeoutInterval();
   
   /**
    * Takes an int item type code instead of being split per type like the eight flag getters.
    */
   public boolean canEditRemainingDuration(int itemTypeCode);
   public boolean canEditPercentComplete(int itemTypeCode);
}
