/*
 * Describes an email tied to an item: sender, To, CC and BCC recipients, subject, body, sent date,
 * and flags for incoming, auto-reply and read. Getters cover the sender, To, subject and date,
 * plus getHtml and a date string.
 */
package com.dalveria.ontime.eclipse.model;

public interface IEmail extends IOnTimeItem
{   
   public static final String EMAIL_MESSAGE_ID = "EmailMessageId";         //$NON-NLS-1$
   public static final String MAIL_ACCOUNT_ID = "MailAccountId";           //$NON-NLS-1$
   public static final String EMAIL_MESSAGE_SENDER = "EmailMessageSender"; //$NON-NLS-1$
   public static final String EMAIL_MESSAGE_TO = "EmailMessageTo";         //$NON-NLS-1$
   public static final String EMAIL_MESSAGE_CC = "EmailMessageCC";         //$NON-NLS-1$
   public static final String EMAIL_MESSAGE_BCC = "EmailMessageBCC";       //$NON-NLS-1$
   public static final String EMAIL_MESSAGE_SUBJECT = "EmailMessageSubject";   //$NON-NLS-1$
   public static final String EMAIL_BODY = "EmailBody";                       //$NON-NLS-1$
   public static final String SENT_DATE = "SentDate";                         //$NON-NLS-1$
   /**
    * ITEM_TYPE here, ItemType, hides IOnTimeItem's itemType for code inside this interface and its
    * implementers; ITEM_ID and ITEM_TYPE hold the same values as the same-named constants in
    * IComment.
    */
   public static final String ITEM_ID = "ItemId";                             //$NON-NLS-1$
   public static final String ITEM_TYPE = "ItemType";                         //$NON-NLS-1$
   /**
    * These three flags have keys only and no typed getter here, so they are read through the
    * inherited keyed accessors.
    */
   public static final String IS_INCOMING_MESSAGE = "IsIncomingMessage";      //$NON-NLS-1$
   public static final String IS_AUTO_REPLY = "IsAutoReply";                  //$NON-NLS-1$
   public static final String IS_MESSAGE_READ = "IsMessageRead";              //$NON-NLS-1$

   String getHtml();
   String getDateString();
   String getSentDate();
   String getEmailMsgSender();
   String getEmailMsgTo();
   String getEmailMsgSubject();
}
