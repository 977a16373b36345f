/*
 * Holds the plug-in's user-visible strings as public static fields that Eclipse's NLS class fills
 * in from a properties bundle when the class is first loaded. Callers read a field such as
 * Messages.LoginDialog_Title directly; there is no lookup method and no instance. Each field name
 * is also the key looked up in the bundle, so the properties file and this class must change
 * together. Renaming a field without renaming its key breaks that link for that one string only.
 */
package com.dalveria.ontime.eclipse;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to access the message properties for localization
 */
public class Messages extends NLS
{
	/**
	 * Base name in dotted form: NLS resolves it to messages.properties in this package on the
	 * class loader, and prefers a locale-specific variant such as messages_fr.properties when one
	 * matches the current locale.
	 */
	private static final String BUNDLE_NAME = "com.dalveria.ontime.eclipse.messages"; //$NON-NLS-1$

	/**
	 * Every field here must stay public, static and non-final, because NLS assigns them by
	 * reflection and a final field could not be set. A field whose key is absent from the bundle
	 * gets a placeholder message from NLS rather than staying null, so a misspelled name shows up
	 * as odd text in the UI instead of an exception.
	 */
	public static String AbstractDeleteHandler_ConfirmDelete_Msg;
	public static String AbstractDeleteHandler_ConfirmDelete_Title;
	public static String AddAttachmentDialog_AttachmentInfo_Grp_Text;
	public static String AddAttachmentDialog_Browse_Btn_Text;
	public static String AddAttachmentDialog_Description_Lbl_Text;
	public static String AddAttachmentDialog_FileNamePath_Lbl_Text;
	public static String AddAttachmentDialog_NoImage_Text;
	public static String AddAttachmentDialog_OpenImageFile_Dialog_Title;
	public static String AddAttachmentDialog_Paste_Btn_Text;
	public static String AddAttachmentDialog_StoreAs_Lbl_Text;
	public static String AddAttachmentDialog_Title;
	public static String AddCommentDialog_EmptyComment_Error_Msg;
	public static String AddCommentDialog_EmptyComment_Error_Title;
	public static String AddCommentDialog_Title;
	public static String AddEditItemDialog_Add_Title;
	public static String AddEditItemDialog_Attachment_Tab_Text;
	public static String AddEditItemDialog_Details_Group_Text;
	public static String AddEditItemDialog_Edit_Title;
	public static String AddEditItemDialog_EditInWorkflow_Title;
	public static String AddEditItemDialog_Emails_Tab_Text;
	public static String AddEditItemDialog_Information_Group_Text;
	public static String AddEditItemDialog_RequiredField_Msg;
	public static String AddEditItemDialog_RequiredField_Title;
	public static String AddEditItemDialog_SaveChanges_Msg;
	public static String AddEditItemDialog_SaveChanges_Title;
	public static String AddEditItemDialog_ValueOutOfRange_Msg;
	public static String AddEditItemDialog_ValueOutOfRange_Title;
	public static String AddEditItemDialog_Worklog_Tab_Text;
	public static String AddEditWorklogDialog_ActualWork_Lbl_Text;
	public static String AddEditWorklogDialog_Description_Lbl_Text;
	public static String AddEditWorklogDialog_ItemEstimates_Grp_Text;
	public static String AddEditWorklogDialog_LogWorkDone_Lbl_Text;
	public static String AddEditWorklogDialog_OriginalEstimate_Lbl_Text;
	public static String AddEditWorklogDialog_RemainingEstimate_Lbl_Text;
	public static String AddEditWorklogDialog_TimeSpent_Lbl_Text;
	public static String AddEditWorklogDialog_Title;
	public static String AddEditWorklogDialog_Type_Lbl_Text;
	public static String AddEditWorklogDialog_UpdatePercentComplete_Btn_Text;
	public static String AddEditWorklogDialog_UpdateRemainingEstimate_Btn_Text;
	public static String AddEditWorklogDialog_WorkDoneBlank_Error_Msg;
	public static String AddEditWorklogDialog_WorkDoneBlank_Error_Title;
	public static String AddEditWorklogDialog_WorklogRequired_Warning_Msg;
	public static String AddEditWorklogDialog_WorklogRequired_Warning_Title;
	/**
	 * Table headers and tooltips follow the same rule as every other field: the whole field name,
	 * prefix included, is the key in the properties file.
	 */
	public static String AttachmentTable_AttachDate_Header;
	public static String AttachmentTable_DeleteAttachment_Tooltip;
	public static String AttachmentTable_Description_Header;
	public static String AttachmentTable_FileName_Header;
	public static String AttachmentTable_HideAttachmentPreview_Tooltip;
	public static String AttachmentTable_PasteAttachment_Tooltip;
	public static String AttachmentTable_PasteError_Msg;
	public static String AttachmentTable_PasteError_Title;
	public static String AttachmentTable_SaveAttachment_Tooltip;
	public static String AttachmentTable_SaveFileAs_Title;
	public static String AttachmentTable_ViewAttachment_Tooltip;
	public static String CommentTable_AddComment_Tooltip;
	public static String CommentTable_Comment_Header;
	public static String CommentTable_CreatedBy_Header;
	public static String CommentTable_CreatedOn_Header;
	public static String CommentTable_DeleteComment_Tooltip;
	/**
	 * These values are read from the bundle like any other entry, so each locale's properties file
	 * can supply its own value.
	 */
	public static String DateTimeUtil_Date_String_Format;
	public static String DateTimeUtil_DateTime_String_Format;
	public static String DateTimeUtil_Time_String_Format;
	public static String EmailTable_Date_Header;
	public static String EmailTable_HideEmailPreview_Tooltip;
	public static String EmailTable_Sender_Header;
	public static String EmailTable_Subject_Header;
	public static String EmailTable_To_Header;
	/**
	 * All readers share the same static string, so changing one of these values changes the text
	 * everywhere the field is read.
	 */
	public static String IDialogButtonNames_Cancel_Btn_Text;
	public static String IDialogButtonNames_Close_Btn_Text;
	public static String IDialogButtonNames_Connect_Btn_Text;
	public static String IDialogButtonNames_RefreshLock_Btn_Text;
	public static String IDialogButtonNames_Save_Btn_Text;
	public static String IDialogButtonNames_SaveAndClose_Btn_Text;
	public static String IDialogButtonNames_SaveAndNew_Btn_Text;
	public static String LoginDialog_Delete_Btn_Text;
	public static String LoginDialog_Password_Lbl_Text;
	public static String LoginDialog_Profile_Lbl_Text;
	public static String LoginDialog_RememberPassword_Btn_Text;
	public static String LoginDialog_Save_Btn_Text;
	public static String LoginDialog_SiteUrl_Lbl_Text;
	public static String LoginDialog_Title;
	public static String LoginDialog_Username_Lbl_Text;
	public static String NotifierDialog_Refreshing_Msg;
	public static String OnTimePreferencePage_CultureSettings_Lbl_Text;
	public static String ProjectComboContribution_Project_Label_Text;
	public static String ProjectModelProvider_AllProjects_Combo_Item;
	public static String QuickFilterContribution_QuickFilter_Label_Text;
	public static String RefreshLockDialog_LockExpired_Msg;
	public static String RefreshLockDialog_LockExpired_Title;
	public static String RefreshLockDialog_LockTimer_Lbl_Text;
	public static String RefreshLockDialog_RefreshLock_Msg;
	public static String RefreshLockDialog_RefreshLock_Question_Msg;
	public static String RefreshLockDialog_Title;
	public static String SearchBoxContribution_ApplySearchFilter_Tooltip;
	public static String SearchBoxContribution_ClearSearchFilter_Tooltip;
	public static String SearchBoxContribution_SearchFor_Lbl_Text;
	public static String WorklogTable_AddWorklog_Tooltip;
	public static String WorklogTable_Date_Header;
	public static String WorklogTable_DeleteWorklog_Tooltip;
	public static String WorklogTable_Description_Header;
	public static String WorklogTable_EditWorklog_Tooltip;
	public static String WorklogTable_Export_Worklog_Success_Msg;
	public static String WorklogTable_Export_Worklog_Success_Title;
	public static String WorklogTable_ExportWorklog_Tooltip;
	public static String WorklogTable_Type_Header;
	public static String WorklogTable_UpdateItem_Tooltip;
	public static String WorklogTable_User_Header;
	public static String WorklogTable_Work_Header;

	/**
	 * Runs once, when any Messages field is first touched, so every field is filled before its
	 * value can be read; without this call every field would stay null.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; it only serves as a holder for the static
	 * fields.
	 */
	private Messages()
	{
	}
}
