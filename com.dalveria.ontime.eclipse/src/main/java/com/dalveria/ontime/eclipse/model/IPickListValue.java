/*
 * Describes one choice in a picklist: an int id, a display string, a parent value id, and three
 * flags about required edits and worklog entries.
 */
package com.dalveria.ontime.eclipse.model;

public interface IPickListValue extends IOnTimeItem
{
   /**
    * Key spellings differ: pickListId and pickListValue use a capital L, picklistParentValueId a
    * lower-case l, and the flag keys start with a capital; keys are case-sensitive.
    */
   public static final String PICKLIST_ID              = "pickListId";            //$NON-NLS-1$
   public static final String PICKLIST_VALUE           = "pickListValue";         //$NON-NLS-1$
   public static final String PICKLIST_PARENT_ID       = "picklistParentValueId"; //$NON-NLS-1$
   public static final String REQUIRE_EDIT             = "RequireEdit";           //$NON-NLS-1$
   public static final String PROMPT_WORKLOG_ENTRY     = "PromptWorklogEntry";    //$NON-NLS-1$
   public static final String REQUIRE_WORKLOG_ENTRY    = "RequireWorklogEntry";   //$NON-NLS-1$
   
   public int getPicklistId();
   public String getPicklistValue();
   public int getPicklistParentValueId();
   public void setPicklistId(int val);
   public void setPicklistValue(String val);
   public void setPicklistParentValueId(int val);
   public boolean isRequireEdit();
   public void setRequireEdit(boolean val);
   public boolean isPromptWorklogEntry();
   public void setPromptWorklogEntry(boolean val);
   public boolean isRequireWorklogEntry();
   public void setRequireWorklogEntry(boolean val);
}
