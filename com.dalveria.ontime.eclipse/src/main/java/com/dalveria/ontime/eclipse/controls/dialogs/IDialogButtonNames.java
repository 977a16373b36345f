/*
 * Gives dialogs one shared set of button captions as constants. Each constant copies a Messages
 * field when this interface is first initialized, so later changes to that field are not seen
 * here.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;

/**
 * Localized button labels shared by the plugin's dialogs.
 */
public interface IDialogButtonNames
{
   public static final String CONNECT = Messages.IDialogButtonNames_Connect_Btn_Text;
   public static final String CANCEL = Messages.IDialogButtonNames_Cancel_Btn_Text;
   public static final String CLOSE = Messages.IDialogButtonNames_Close_Btn_Text;
   public static final String SAVE = Messages.IDialogButtonNames_Save_Btn_Text;
   public static final String SAVEANDCLOSE = Messages.IDialogButtonNames_SaveAndClose_Btn_Text;
   public static final String SAVEANDNEW = Messages.IDialogButtonNames_SaveAndNew_Btn_Text;
   public static final String REFRESHLOCK = Messages.IDialogButtonNames_RefreshLock_Btn_Text;
}
