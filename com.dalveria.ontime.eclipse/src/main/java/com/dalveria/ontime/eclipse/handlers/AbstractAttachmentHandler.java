/*
 * Command handler base for attachment commands: execute gathers the current attachment table, its
 * selected attachment, the item it belongs to and the active shell into protected fields, then
 * returns null. A subclass can use those fields after calling it.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.controls.AttachmentTable;
import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class AbstractAttachmentHandler extends AbstractHandler
{
  protected AttachmentTable viewer;
  protected IAttachment attachment;
  protected IItemDetail item;
  protected Shell window;

  public Object execute( ExecutionEvent event ) throws ExecutionException
  {
    // Precondition: the view's current table control must be an AttachmentTable, or this cast
    // throws ClassCastException.
    viewer = (AttachmentTable) OntimeView.getCurrentTableControl();
    attachment = (IAttachment) viewer.getCurrentSelection();
    item = viewer.ontimeSelectionProvider.getCurrentItem();
    window = HandlerUtil.getActiveShell( event );
    return null;
  }
}
