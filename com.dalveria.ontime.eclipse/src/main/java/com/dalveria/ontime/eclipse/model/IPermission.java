/*
 * Lists the permission names that are passed to hasPermission, covering items, workflow,
 * attachments, worklogs, emails and comments; for example, hasPermission(ADD) asks about canAdd.
 */
package com.dalveria.ontime.eclipse.model;

public interface IPermission
{
    public final static String ADD                       = "canAdd";                   //$NON-NLS-1$
    public final static String EDIT                      = "canEdit";                  //$NON-NLS-1$
    public final static String EDIT_IN_WORKFLOW          = "canEditInWorkflow";        //$NON-NLS-1$
    /**
     * DELETE and DELETE_COMMENT hold the same string, canDelete, so passing either to
     * hasPermission is the same query; IComment.CAN_DELETE, CanDelete, differs only in case and is
     * a different string.
     */
    public final static String DELETE                    = "canDelete";                //$NON-NLS-1$
    public final static String CHANGE_WORKFLOW           = "canChangeWorkflow";        //$NON-NLS-1$
    public final static String HAS_WORKFLOW              = "hasWorkflow";              //$NON-NLS-1$
    public final static String ADD_ATTACHMENT            = "canAddAttachment";         //$NON-NLS-1$
    public final static String DELETE_ATTACHMENT         = "canDeleteAttachment";      //$NON-NLS-1$
    public final static String EDIT_ATTACHMENT           = "canEditAttachment";        //$NON-NLS-1$
    public final static String VIEW_ATTACHMENT           = "canViewAttachment";        //$NON-NLS-1$
    /**
     * Only add has both a plain and an Other variant; edit and delete exist only as Other names.
     */
    public final static String ADD_WORKLOG               = "canAddWorklog";            //$NON-NLS-1$
    public final static String ADD_OTHER_WORKLOG         = "canAddOtherWorklog";       //$NON-NLS-1$
    public final static String DELETE_OTHER_WORKLOG      = "canDeleteOtherWorklog";    //$NON-NLS-1$
    public final static String EDIT_OTHER_WORKLOG        = "canEditOtherWorklog";      //$NON-NLS-1$
    public final static String VIEW_WORKLOG              = "canViewWorklog";           //$NON-NLS-1$
    /**
     * Email rights cover delete, send and view, with no add or edit name.
     */
    public final static String DELETE_EMAIL              = "canDeleteEmail";           //$NON-NLS-1$
    public final static String SEND_EMAIL                = "canSendEmail";             //$NON-NLS-1$
    public final static String VIEW_EMAIL                = "canViewEmail";             //$NON-NLS-1$
    public final static String DELETE_COMMENT            = "canDelete";                //$NON-NLS-1$
    public final static String ADD_COMMENT               = "canAddComment";            //$NON-NLS-1$
    public final static String VIEW_COMMENT              = "canViewComment";           //$NON-NLS-1$

    /**
     * Takes one of the name constants above as its argument.
     */
    public boolean hasPermission(String permissionName);
}
