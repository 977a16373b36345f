/*
 * Builds XML tag strings at compile time: each element name has an open form such as <name> and a
 * close form such as </name>, made by concatenation, plus CDATA delimiters for raw text. The
 * elements cover data, comments, fields with id, type and value, bare values, comment text and
 * attachments.
 */
package com.dalveria.ontime.eclipse.model;

public interface IXmlTags
{
   public static final String DATA         = "data";         //$NON-NLS-1$
   /**
    * DATA_OPEN is <data> and DATA_CLOSE is </data>; because they join compile-time constants they
    * are constants too and get inlined into callers, so changing a name requires dependent code to
    * be recompiled.
    */
   public static final String DATA_OPEN    = "<" + DATA + ">";   //$NON-NLS-1$ //$NON-NLS-2$
   public static final String DATA_CLOSE   = "</" + DATA + ">";  //$NON-NLS-1$ //$NON-NLS-2$
   public static final String COMMENT      = "comment";      //$NON-NLS-1$
   public static final String COMMENT_OPEN    = "<" + COMMENT + ">";     //$NON-NLS-1$ //$NON-NLS-2$
   public static final String COMMENT_CLOSE   = "</" + COMMENT + ">";    //$NON-NLS-1$ //$NON-NLS-2$
   public static final String COMMENTS     = "comments";     //$NON-NLS-1$
   public static final String COMMENTS_OPEN  = "<" + COMMENTS + ">";     //$NON-NLS-1$ //$NON-NLS-2$
   public static final String COMMENTS_CLOSE = "</" + COMMENTS + ">";    //$NON-NLS-1$ //$NON-NLS-2$
   /**
    * fieldId has the same value as IField.FIELD_ID.
    */
   public static final String FIELD_ID     = "fieldId";      //$NON-NLS-1$
   public static final String FIELD_ID_OPEN  = "<" + FIELD_ID + ">";     //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_ID_CLOSE = "</" + FIELD_ID + ">";    //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD        = "field";        //$NON-NLS-1$
   public static final String FIELD_OPEN   = "<" + FIELD + ">";  //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_CLOSE  = "</" + FIELD + ">"; //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_TYPE   = "fieldType";    //$NON-NLS-1$
   public static final String FIELD_TYPE_OPEN = "<" + FIELD_TYPE + ">";     //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_TYPE_CLOSE = "</" + FIELD_TYPE + ">";  //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_VALUE  = "fieldValue";   //$NON-NLS-1$
   public static final String FIELD_VALUE_OPEN = "<" + FIELD_VALUE + ">";   //$NON-NLS-1$ //$NON-NLS-2$
   public static final String FIELD_VALUE_CLOSE = "</" + FIELD_VALUE + ">";  //$NON-NLS-1$ //$NON-NLS-2$
   /**
    * VALUE is a bare value tag, separate from FIELD_VALUE's fieldValue.
    */
   public static final String VALUE        = "value";        //$NON-NLS-1$
   public static final String VALUE_OPEN   = "<" + VALUE + ">";  //$NON-NLS-1$ //$NON-NLS-2$
   public static final String VALUE_CLOSE  = "</" + VALUE + ">"; //$NON-NLS-1$ //$NON-NLS-2$
   public static final String CDATA        = "CDATA";        //$NON-NLS-1$
   /**
    * CDATA_OPEN evaluates to <![CDATA[ and, per XML, the section ends at the first ]]>, so text
    * wrapped between these must not contain that sequence.
    */
   public static final String CDATA_OPEN   = "<![" + CDATA + "[";   //$NON-NLS-1$ //$NON-NLS-2$
   public static final String CDATA_CLOSE  = "]]>";          //$NON-NLS-1$
   /**
    * commentText, with a lower-case c, differs from IComment.COMMENT_TEXT, CommentText.
    */
   public static final String COMMENT_TEXT = "commentText";  //$NON-NLS-1$
   public static final String COMMENT_TEXT_OPEN = "<" + COMMENT_TEXT + ">";   //$NON-NLS-1$ //$NON-NLS-2$
   public static final String COMMENT_TEXT_CLOSE = "</" + COMMENT_TEXT +">";  //$NON-NLS-1$ //$NON-NLS-2$  
   public static final String ATTACHMENTS = "attachments";  //$NON-NLS-1$
   public static final String ATTACHMENTS_OPEN = "<" + ATTACHMENTS + ">";   //$NON-NLS-1$ //$NON-NLS-2$
   public static final String ATTACHMENTS_CLOSE = "</" + ATTACHMENTS +">";  //$NON-NLS-1$ //$NON-NLS-2$
}
