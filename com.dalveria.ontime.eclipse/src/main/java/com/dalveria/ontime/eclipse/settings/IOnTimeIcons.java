/*
 * Lists the relative resource paths of the plugin's images as interface constants, which are
 * implicitly public, static and final. Each constant joins the shared directory prefix to one file
 * name, so a class implementing the interface can use the names unqualified.
 */
package com.dalveria.ontime.eclipse.settings;

public interface IOnTimeIcons {
    /**
     * The trailing slash is part of the prefix, so each constant becomes a path such as
     * "icons/add2.png".
     */
    public static final String IMG_DIR = "icons/";

    public static final String IMG_ONTIME_BUG = IMG_DIR + "Package.png";
    public static final String IMG_LOGIN_LOCK = IMG_DIR + "lock_16.png";

    /**
     * The same file, add2.png, also backs IMG_ADD_COMMENT and ADD_ITEM_IMAGE, so replacing that
     * file changes all three.
     */
    public static final String IMG_ADD_ATTACHMENT = IMG_DIR + "add2.png";
    public static final String IMG_PASTE_ATTACHMENT = IMG_DIR + "clipboard.png";
    public static final String IMG_EDIT_ATTACHMENT = IMG_DIR + "note_edit.png";
    /**
     * delete2.png is shared with IMG_DELETE_COMMENT and DELETE_ITEM_IMAGE.
     */
    public static final String IMG_DELETE_ATTACHMENT = IMG_DIR + "delete2.png";
    /**
     * disk_blue.png is reused by IMG_SAVE_WORKLOG.
     */
    public static final String IMG_SAVE_ATTACHMENT = IMG_DIR + "disk_blue.png";
    /**
     * view.png and document_view.png are shared with VIEW_EMAIL_IMAGE and HIDE_EMAIL_IMAGE.
     */
    public static final String IMG_VIEW_ATTACHMENT = IMG_DIR + "view.png";
    public static final String IMG_HIDE_ATTACHMENT = IMG_DIR + "document_view.png";

    public static final String IMG_ADD_WORKLOG = IMG_DIR + "clock_add.png";
    public static final String IMG_DELETE_WORKLOG = IMG_DIR + "clock_delete.png";
    public static final String IMG_EDIT_WORKLOG = IMG_DIR + "clock_edit.png";
    public static final String IMG_EXPORT_WORKLOG = IMG_DIR + "export1.png";
    public static final String IMG_SAVE_WORKLOG = IMG_DIR + "disk_blue.png";

    public static final String IMG_ADD_COMMENT = IMG_DIR + "add2.png";
    public static final String IMG_DELETE_COMMENT = IMG_DIR + "delete2.png";

    public static final String VIEW_EMAIL_IMAGE = IMG_DIR + "view.png";
    public static final String NEW_EMAIL_IMAGE = IMG_DIR + "mail_add.png";
    public static final String REPLY_EMAIL_IMAGE = IMG_DIR + "mail_out.png";
    public static final String REPLY_ALL_EMAIL_IMAGE = IMG_DIR + "mail_out_double.png";
    public static final String FORWARD_EMAIL_IMAGE = IMG_DIR + "mail_forward.png";
    public static final String DELETE_EMAIL_IMAGE = IMG_DIR + "mail_delete.png";
    public static final String HIDE_EMAIL_IMAGE = IMG_DIR + "document_view.png";

    public static final String DESCRIPTION_TAB_IMAGE = IMG_DIR + "document_info.png";
    public static final String COMMENTS_TAB_IMAGE = IMG_DIR + "text_align_left.png";
    public static final String ATTACHMENTS_TAB_IMAGE = IMG_DIR + "paperclip.png";
    public static final String REPLICATION_PROCEDURES_TAB_IMAGE = IMG_DIR + "signpost.png";
    public static final String WORKLOGS_TAB_IMAGE = IMG_DIR + "clock.png";
    public static final String ALERTS_TAB_IMAGE = IMG_DIR + "alarmclock.png";
    public static final String RESOLUTION_TAB_IMAGE = IMG_DIR + "lightbulb_on.png";
    /**
     * Uses note.png, a different file from IMG_TASK, which points to note.gif.
     */
    public static final String NOTES_TAB_IMAGE = IMG_DIR + "note.png";
    public static final String EMAIL_TAB_IMAGE = IMG_DIR + "mail.png";

    /**
     * Provides one add image per item type, in the same order as the Globals item-type codes.
     */
    public static final String ADD_DEFECT_IMAGE = IMG_DIR + "bug_yellow_add.png";
    public static final String ADD_FEATURE_IMAGE = IMG_DIR + "document_add.png";
    public static final String ADD_TASK_IMAGE = IMG_DIR + "note_add.png";
    public static final String ADD_INCIDENT_IMAGE = IMG_DIR + "first_aid_add.png";

    public static final String ADD_ITEM_IMAGE = IMG_DIR + "add2.png";
    public static final String EDIT_ITEM_IMAGE = IMG_DIR + "edit.png";
    public static final String EDIT_ITEM_WORKFLOW_IMAGE = IMG_DIR + "edit_into.png";
    public static final String DELETE_ITEM_IMAGE = IMG_DIR + "delete2.png";
    public static final String CHANGE_WORKFLOW_IMAGE = IMG_DIR + "gears.png";

    public static final String APPLY_FILTER_IMAGE = IMG_DIR + "funnel.png";
    public static final String CLEAR_FILTER_IMAGE = IMG_DIR + "funnel_delete.png";

    public static final String REFRESH_DATA_IMAGE = IMG_DIR + "data_refresh.png";
    public static final String CREATE_DB_IMAGE = IMG_DIR + "data.png";
    public static final String LOGOUT_IMAGE = IMG_DIR + "data_previous.png";
    public static final String SHOW_HIDE_PROJECT_WINDOW_IMAGE = IMG_DIR + "folders.png";

    public static final String APPLY_SEARCH_FILTER_IMAGE = IMG_DIR + "find.png";
    public static final String CLEAR_SEARCH_FILTER_IMAGE = IMG_DIR + "find_clear.png";

    public static final String HELP_IMAGE = IMG_DIR + "help2.png";
    public static final String ABOUT_IMAGE = IMG_DIR + "about.png";
    public static final String SHOW_FIELDS_IMAGE = IMG_DIR + "row_preferences.png";

    /**
     * Unlike the other entries, these four are .gif files, so they must be loaded with that
     * extension.
     */
    public static final String IMG_DEFECT = IMG_DIR + "bug_yellow.gif";
    public static final String IMG_FEATURE = IMG_DIR + "document.gif";
    public static final String IMG_TASK = IMG_DIR + "note.gif";
    public static final String IMG_INCIDENT = IMG_DIR + "first_aid.gif";
}
