/*
 * Pastes an image from the system clipboard as an attachment. When the clipboard holds image data,
 * it runs the add-attachment command with the from-paste parameter set to "true"; otherwise it
 * shows a paste error. A new clipboard is opened on each run and disposed before returning.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.handlers.add.AddAttachmentHandler;
import com.dalveria.ontime.eclipse.util.CommandUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class PasteAttachmentHandler extends AbstractHandler
{
  public static String ID = "com.dalveria.ontime.eclipse.commands.PasteAttachment";
  private static final String PASTE_ERROR_MSG = Messages.AttachmentTable_PasteError_Msg;
  private static final String PASTE_ERROR_TITLE = Messages.AttachmentTable_PasteError_Title;
  Clipboard clipboard;

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    Shell window = HandlerUtil.getActiveShell( event );
    clipboard = new Clipboard( window.getDisplay() );
    // getContents returns null when no image is on the clipboard, which leads to the error branch;
    // only the from-paste flag is passed on, not the image data.
    ImageData data = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
    if( data == null )
    {
      MessageDialog.openError( window.getShell(), PASTE_ERROR_TITLE, PASTE_ERROR_MSG );
      
    }
    else
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put( AddAttachmentHandler.PARAM_FROM_PASTE, String.valueOf( true ) );
      CommandUtil.getInstance().handleCommand( AddAttachmentHandler.ID, params, null);
    }
    // Disposed on both branches, since an SWT Clipboard holds native resources.
    clipboard.dispose();
    return null;
  }
}
