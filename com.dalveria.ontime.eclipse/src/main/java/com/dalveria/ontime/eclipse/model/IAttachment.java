/*
 * Describes an attachment through a name, an int id, a description, an attach date and file data,
 * each with a string key constant. All of it is layered on IOnTimeItem's keyed get and set
 * accessors.
 */
package com.dalveria.ontime.eclipse.model;

public interface IAttachment extends IOnTimeItem 
{
   public static final String ATTACHMENT_NAME = "attachmentName";         //$NON-NLS-1$
   public static final String ATTACHMENT_ID   = "attachmentId";           //$NON-NLS-1$
   public static final String DESCRIPTION     = "description";            //$NON-NLS-1$
   public static final String ATTACH_DATE     = "attachDate";            //$NON-NLS-1$
   public static final String FILE_DATA       = "fileData";              //$NON-NLS-1$
   
   String getFileDataDecoded();
   String getFileData();
   String getAttachmentName();
   /**
    * Only the id is an int; the date comes back as a string.
    */
   int getAttachmentId();
   String getAttachmentDesc();
   String getAttachmentDate();
}
