/*
 * Describes a comment on an item: its text, author, creation time, owning field id and a
 * can-delete flag. Key constants name each value, and the getters expose a subset of them on top
 * of IOnTimeItem's keyed accessors.
 */
package com.dalveria.ontime.eclipse.model;

public interface IComment extends IOnTimeItem
{
   public static final String COMMENT_ID    = "CommentId";                //$NON-NLS-1$
   public static final String COMMENT_TYPE  = "CommentType";              //$NON-NLS-1$
   public static final String COMMENT_TEXT  = "CommentText";              //$NON-NLS-1$
   public static final String CREATED_BY_ID = "CreatedById";              //$NON-NLS-1$
   public static final String CREATED_BY_TYPE  = "CreatedByType";         //$NON-NLS-1$
   public static final String CREATED_DATE_TIME  = "CreatedDateTime";     //$NON-NLS-1$
   public static final String CREATED_BY_NAME = "CreatedByName";          //$NON-NLS-1$
   /**
    * ItemType and ProjectId hide IOnTimeItem's itemType and projectId, so inside IComment and its
    * implementers the simple names resolve to these capitalised keys; Java strings compare
    * case-sensitively, so the two pairs are distinct keys.
    */
   public static final String ITEM_TYPE     = "ItemType";                 //$NON-NLS-1$
   public static final String PROJECT_ID    = "ProjectId";                //$NON-NLS-1$
   public static final String ITEM_ID       = "ItemId";                   //$NON-NLS-1$
   public static final String FIELD_ID      = "FieldId";                  //$NON-NLS-1$
   public static final String COMMENT_GUID  = "CommentGuid";              //$NON-NLS-1$
   /**
    * CanDelete differs only in case from IPermission's canDelete, so the two are different
    * strings.
    */
   public static final String CAN_DELETE    = "CanDelete";                //$NON-NLS-1$
   
   public String getCommentText();
   public int getFieldId();
   int getCommentId();
   public boolean isCanDelete();
   String getCreatedByName();
   String getCreatedDateTime();
   String getCreatedDateTimeStr();
}
