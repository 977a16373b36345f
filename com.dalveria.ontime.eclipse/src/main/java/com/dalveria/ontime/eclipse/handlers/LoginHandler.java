/*
 * Logs the user in to OnTime from a login dialog. Once the dialog is confirmed, any open session
 * is first ended through the Logout command. A cancellable progress task then logs in, checks the
 * database version against the minimum, fetches the user profile and marks the session logged in.
 * Each step runs only while the monitor is not cancelled; a failing step shows an error on the
 * display thread and cancels the monitor, so the later steps are skipped. The add-item commands'
 * elements are then refreshed whatever the outcome.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.controls.dialogs.LoginDialog;
import com.dalveria.ontime.eclipse.handlers.add.AddDefectHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddFeatureHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddIncidentHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddTaskHandler;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;

public class LoginHandler extends AbstractHandler
{
  public final static String ID = "com.dalveria.ontime.eclipse.commands.Login";

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Get the application window and the OnTime view
    final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    // Precondition: the OnTime view must be open in the active page, as its shell is the parent of
    // the login dialog.
    OntimeView view = (OntimeView) window.getActivePage().findView(
        "com.dalveria.ontime.eclipse.views.OntimeView");

    // Ensure that the OnTime session is logged out before logging back in
    final LoginDialog dialog = new LoginDialog(view.getSite().getShell());
    // Any return code other than CANCEL proceeds; cancelling leaves the current session and the
    // item-type labels untouched.
    if (dialog.open() != Window.CANCEL)
    {
      // Runs the Logout command before the new login whenever the shared state says a session is
      // already open.
      if (CommandUtil.getInstance().getLoggedInState())
      {
        CommandUtil.getInstance().handleCommand(
            "com.dalveria.ontime.eclipse.commands.Logout", null, null);
      }

      try
      {
        // fork=true runs the task outside the UI thread and cancelable=true lets the user stop it;
        // run blocks until the task ends, so updateItemTypeLabels comes afterwards.
        window.getWorkbench().getProgressService().run(true, true,
            new IRunnableWithProgress()
            {
              @Override
              public void run(final IProgressMonitor monitor)
                  throws InvocationTargetException, InterruptedException
              {
                final IResult[] loginResult = { null };

                // UNKNOWN makes the progress bar indeterminate, so the worked(1) calls below do
                // not count toward any fixed total.
                monitor.beginTask("Logging in to OnTime...",
                    IProgressMonitor.UNKNOWN);

                // Attempt to log in with credentials provided by user
                if (!monitor.isCanceled())
                {
                  loginResult[0] = ServiceUtil.getOnTimeSessionService()
                      .login(dialog.getUsername(), dialog.getPassword(),
                          Globals.ECLIPSE_VERSION, dialog.getSite());
                  monitor.worked(1);
                }

                // If credentials are OK, check if database version is
                // compatible
                if (!monitor.isCanceled())
                {
                  monitor.subTask("Checking OnTime credentials...");
                  // loginResult[0] is null only when cancellation skipped the login, and in that
                  // case this whole block is skipped as well.
                  if (loginResult[0].wasSuccess())
                  {
                    if (!monitor.isCanceled())
                    {
                      monitor.subTask("Checking client and database versions...");
                      // A database version below the parsed minimum stops the login before the
                      // profile is fetched.
                      if (ServiceUtil.getOnTimeSessionService()
                          .getSystemOptions().getDatabaseVersion() < Integer
                          .parseInt(Globals.MIN_VERSION))
                      {
                        // syncExec shows the error on the display thread and waits for it to close
                        // before the monitor is cancelled.
                        window.getShell().getDisplay()
                            .syncExec(new Runnable()
                            {
                              @Override
                              public void run()
                              {
                                MessageDialog
                                    .openError(
                                        window.getShell(),
                                        "Error",
                                        "This version of OnTime Eclipse is not compatible with the current OnTime database version.");
                              }
                            });
                        // Cancelling here is what skips the profile fetch and the logged-in state
                        // below.
                        monitor.setCanceled(true);
                      }
                      else
                      {
                        monitor.worked(1);
                      }
                    }
                    // Get OnTime user profile
                    if (!monitor.isCanceled())
                    {
                      monitor.subTask("Fetching OnTime user profile...");
                      ServiceUtil.getOnTimeSessionService().setUserProfile();
                      monitor.worked(1);
                    }
                  }
                  else
                  {
                    // The error text comes from the session service's stored login result rather
                    // than from loginResult[0].
                    final IResult failedLogin = ServiceUtil.getOnTimeSessionService()
                        .getLoginResult();
                    window.getShell().getDisplay().syncExec(new Runnable()
                    {
                      @Override
                      public void run()
                      {
                        MessageDialog.openError(window.getShell(), "Error",
                            failedLogin.getError());

                      }
                    });
                    monitor.setCanceled(true);
                  }
                }

                // If user profile was successfully retrieved, set login state
                // to true to allow for necessary displays
                if (!monitor.isCanceled())
                {
                  // Set only after login, the version check and the profile fetch all pass without
                  // cancellation, on the display's thread, as its listeners touch widgets.
                  window.getShell().getDisplay().syncExec(() -> CommandUtil.getInstance().setLoggedInState(true));
                  monitor.worked(1);
                }

                // Reached on every path, including cancellation, because each step above only
                // checks the monitor.
                monitor.done();
              }
            });
      }
      catch (InvocationTargetException e)
      {
        // Failures inside the task and interrupts are only printed: the user sees no dialog for
        // them, and the labels are still refreshed.
        e.printStackTrace();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }

      updateItemTypeLabels();
    }
    return null;
  }

  /**
   * Asks the command service to refresh the UI elements of the four add commands, so any of their
   * handlers that implements IElementUpdater can update its labels for the new session.
   */
  private void updateItemTypeLabels()
  {
    ICommandService service = (ICommandService) CommandUtil.getInstance()
        .getService(ICommandService.class);
    service.refreshElements(AddDefectHandler.ID, null);
    service.refreshElements(AddFeatureHandler.ID, null);
    service.refreshElements(AddTaskHandler.ID, null);
    service.refreshElements(AddIncidentHandler.ID, null);
  }
}
