/*
 * Opens a help document named by the command parameter helpguidepath, resolved against the
 * plugin's install location, through DesktopUtil.openDesktopFile. When ValidationUtil.isEmptyText
 * reports the parameter empty, nothing happens; any exception while opening becomes an error
 * dialog on the active window instead of propagating.
 */
package com.dalveria.ontime.eclipse.handlers.open;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.util.DesktopUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenHelpGuideHandler extends AbstractHandler{

    public OpenHelpGuideHandler() {
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String helpFileName = event.getParameter("helpguidepath");
        if(!ValidationUtil.isEmptyText(helpFileName))
        {
            try{
                // The parameter is treated as a relative name joined with a slash, so
                // docs/guide.pdf becomes the install location followed by /docs/guide.pdf.
                DesktopUtil.openDesktopFile(OnTimePlugin.getDefault().getInstallLocation()+"/" + helpFileName);
            }catch(Exception e){
                MessageDialog.openError(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),
                        "Error", "Unable to open the specified help file.");
            }
        }
        return null;
    }

}
