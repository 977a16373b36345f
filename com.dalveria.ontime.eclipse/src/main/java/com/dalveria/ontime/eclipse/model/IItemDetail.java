/*
 * Describes one item opened for viewing or editing: its id, lock id, incident number, project and
 * workflow step, progress figures, and the list of IField objects that make up its form.
 * Estimated, actual and remaining durations are doubles, each alongside int unit type ids, and the
 * remaining duration is also offered as whole minutes and as text. It can emit its attachments and
 * comments as XML strings besides IOnTimeItem's toXml, and carries worklog-after-save flags plus
 * fixed titles and a message for save outcomes.
 */
package com.dalveria.ontime.eclipse.model;

import java.util.List;

/**
 * represents an item detail
 */

public interface IItemDetail extends IOnTimeItem
{
   public static final String ITEM_ID               = "ItemId";                      //$NON-NLS-1$
   /**
    * Key casing is mixed, lockId and name against ItemId and HasAttachments; keys compare
    * case-sensitively, so each must be used exactly as written.
    */
   public static final String LOCK_ID               = "lockId";                      //$NON-NLS-1$
   public static final String HAS_ATTACHMENTS       = "HasAttachments";              //$NON-NLS-1$
   public static final String HAS_WORK_LOG          = "HasWorkLog";                  //$NON-NLS-1$
   public static final String PERCENT_COMPLETE      = "PercentComplete";             //$NON-NLS-1$
   /**
    * Duration amounts and unit type ids are separate keys, so an amount alone does not say which
    * unit it is in.
    */
   public static final String DURATION_UNIT_TYPE_ID = "DurationUnitTypeId";          //$NON-NLS-1$
   public static final String ESTIMATED_DURATION    = "EstimatedDuration";           //$NON-NLS-1$
   public static final String ACTUAL_UNIT_TYPE_ID   = "ActualUnitTypeId";            //$NON-NLS-1$
   public static final String ACTUAL_DURATION       = "ActualDuration";              //$NON-NLS-1$
   public static final String WORKFLOW_STEP_ID      = "WorkflowStepId";              //$NON-NLS-1$
   public static final String REMAINING_UNIT_TYPE_ID = "RemainingUnitTypeId";        //$NON-NLS-1$
   public static final String REMAINING_DURATION    = "RemainingDuration";           //$NON-NLS-1$
   public static final String WORKFLOW_STEP_NAME    = "WorkflowStepName";            //$NON-NLS-1$
   public static final String PROJECT_NAME          = "ProjectName";                 //$NON-NLS-1$
   public static final String INCIDENT_NUMBER       = "IncidentNumber";              //$NON-NLS-1$
   public static final String IS_WORKFLOW_EDIT      = "isWorkflowEdit";              //$NON-NLS-1$
   public static final String NAME                  = "name";                        //$NON-NLS-1$
   public static final String SHOW_WORKLOG_AFTER_SAVE    = "showWorklogAfterSave";   //$NON-NLS-1$
   public static final String REQUIRE_WORKLOG_AFTER_SAVE = "requireWorklogAfterSave"; //$NON-NLS-1$
   
   /**
    * Fixed English text, two error titles plus a saved title and message, kept beside the keys
    * though they are not keys.
    */
   public static final String ITEM_ADD_ERROR_TITLE   = "Error Creating Item";   //$NON-NLS-1$
   public static final String ITEM_SAVED_ERROR_TITLE = "Error Editing Item";    //$NON-NLS-1$
   public static final String ITEM_SAVED_MESSAGE     = "Item was successfully saved."; //$NON-NLS-1$
   public static final String ITEM_SAVED_TITLE       = "Item Saved";            //$NON-NLS-1$
   
   /**
    * Both return XML as a String; IXmlTags defines matching attachments and comments tag strings.
    */
   public String attachmentsToXml();
   public String commentsToXml();

   public double getActualDuration();
   public int getActualUnitTypeId();
   public int getDurationUnitTypeId();
   public double getEstimatedDuration();
   public String getEstimatedDurationString();
   public IField getFieldByName(String fieldName);
   public List<IField> getFields();
   public List<IField> getGridFields();
   public boolean getHasAttachments();
   public boolean getHasWorklogs();
   public String getIncidentNumber();
   /**
    * Returns an int, not a boolean, despite the is-style key name.
    */
   public int getIsWorkflowEdit();
   public int getItemId();
   public int getLockId();
   public IField getNameField();
   public int getPercentComplete();
   public IField getProjectIdField();
   public String getProjectName();   
   public double getRemainingDuration();
   /**
    * Remaining duration has four read forms: the double amount, whole minutes as an int, and two
    * string getters, getRemainingDurationString and getRemainingDurationStr.
    */
   public int getRemainingDurationMinutes();
   public String getRemainingDurationString();
   /**
    * Two getters return the remaining unit type as an int; only getRemainingUnitTypeId has a
    * matching setter.
    */
   public int getRemainingDurationUnitType();
   public String getRemainingDurationUnitTypeName();
   public int getRemainingUnitTypeId();
   public int getWorkflowStepId();
   public IField getWorkflowStepIdField();
   public String getWorkflowStepName();
   public void setActualDuration(double actualDuration);
   public void setActualUnitTypeId(int actualUnitTypeId);
   public void setDurationUnitTypeId(int unitTypeId);
   public void setEstimatedDuration(double estimatedDuration);
   /**
    * Replaces the whole field list; getFieldByName, getNameField, getProjectIdField and
    * getWorkflowStepIdField each return a single IField.
    */
   public void setFields(List<IField> fields);
   public void setHasAttachments(boolean hasAttachments);
   public void setHasWorklogs(boolean hasWorklogs);
   public void setIncidentNumber(String incidentNumber);
   public void setIsWorkflowEdit(int isWorkflowEdit);
   public void setItemId(int itemId);
   public void setLockId(int lockId);
   public void setPercentComplete(int percentComplete);
   public void setProjectName( String projectName );
   public void setRemainingDuration(double remainingDuration);
   public void setRemainingUnitTypeId(int remainingDurationUnitTypeId);
   public void setWorkflowStepId(int workflowStepId);
   public void setWorkflowStepName(String workflowStepName);
   public String getRemainingDurationStr();
   /**
    * Getters for the two worklog-after-save keys; no setters are declared for them.
    */
   public boolean getShowWorklogAfterSave();
   public boolean getRequireWorklogAfterSave();
}
