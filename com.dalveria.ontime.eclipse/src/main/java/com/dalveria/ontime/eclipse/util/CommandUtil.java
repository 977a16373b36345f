package com.dalveria.ontime.eclipse.util;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.OnTimeSourceProvider;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.commands.ICommandImageService;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Utility class to help execute commands
 *
 */
public class CommandUtil {

    /**
     * Created lazily by getInstance. After dispose() the next call builds a fresh instance, with
     * loaded reset to false.
     */
    private static CommandUtil instance;
    
    /**
     * These service fields are null until init runs, so callers must call init first.
     */
    public IHandlerService handlerService;
    public ICommandService commandService;
    public ICommandImageService commandImageService;
    
    public ISourceProviderService sourceProviderService;

    public IEvaluationContext evaluationContext;

    public OnTimeSourceProvider loggedInSourceProvider;
    public OnTimeSourceProvider showProjectTreeSourceProvider;

    private final ListenerList selectionChangedListeners = new ListenerList();
    private ISelectionProvider selectionProvider;

    private OntimeView view;

    private boolean loaded = false;

    // A private Constructor prevents any other class from instantiating.
    private CommandUtil()
    {
        loaded = false;
    }

    /* Static 'instance' method */
    public static synchronized CommandUtil getInstance()
    {
        if (instance != null) {
            return instance;
        }

        instance = new CommandUtil();

        return instance;
    }

    public static synchronized void dispose() {
        instance = null;
    }

    /**
     * Initializes the Command util with the OnTime view and sets up the services
     * 
     * @param view
     */
    public void init(OntimeView view) {
        this.view = view;

        // Services are looked up again on every init call, through the workbench of
        // OnTimePlugin.getDefault().
        handlerService = (IHandlerService) getService(IHandlerService.class);
        commandService = (ICommandService) getService(ICommandService.class);
        commandImageService = (ICommandImageService) getService(ICommandImageService.class);

        sourceProviderService = (ISourceProviderService) getService(ISourceProviderService.class);

        // A ClassCastException is thrown if the provider under this id is not an
        // OnTimeSourceProvider.
        loggedInSourceProvider = (OnTimeSourceProvider) sourceProviderService
        .getSourceProvider("com.dalveria.ontime.eclipse.variables.loggedIn");
        showProjectTreeSourceProvider = (OnTimeSourceProvider) sourceProviderService
        .getSourceProvider("com.dalveria.ontime.eclipse.variables.showTree");

        // Only the first init on an instance resets the login and tree states. Later calls keep
        // the current state but still rebind the view and services.
        if (!loaded) {
            loggedInSourceProvider.initLoggedInState(false);
            showProjectTreeSourceProvider.initProjectTreeState(false);
            loaded = true;
        }
    }

    /**
     * Returns the string name of the command passed
     * 
     * @param commandId The string id of the command to get name
     * 
     * @return String command name
     */
    public String getCommandName(String commandId) {
        // An empty string is returned when the command is not defined.
        String name = "";

        try {
            name = commandService.getCommand(commandId).getName();
        } catch (NotDefinedException e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Returns the image of the command who has the image id passed in
     * 
     * @param commandId
     * @return Image of the command
     */
    public Image getCommandImage(String commandId) {
        // SWT creates a new Image on each call, so the caller owns it and must dispose it.
        return commandImageService.getImageDescriptor(commandId).createImage();
    }

    /**
     * Handles the commands based on the Command ID and the parameters with it
     * 
     * @param command String command id
     * @param parameters Map of the parameters in the form of key[string] value [object] pairs
     * @param event Event that is applicable to the command
     */
    public void handleCommand(String command, Map<String, ?> parameters, Event event) {
        Command cmd = commandService.getCommand(command);
        // A disabled command is skipped silently. Execution errors are only printed, not passed to
        // the caller.
        if (cmd.isEnabled()) {
            // Grab parameterized command
            ParameterizedCommand paramCommand = ParameterizedCommand.generateCommand(cmd, parameters);
            try 
            {
                handlerService.executeCommand(paramCommand, event);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles the execution of a command and returns an object
     * 
     * @param command String command id
     * @param parameters Map of the parameters in the form of key[string] value [object] pairs
     * @param event Event that is applicable to the command
     * @param variables Map of the variables added to the evaluation context
     */
    public Object handleCommand(String command, Map<String, ?> parameters, Event event, Map<String,Object> variables) {
        Object returnValue = null;

        // Each call replaces the shared evaluationContext with a new snapshot. The variables exist
        // only in that snapshot, and variables must be non-null.
        evaluationContext = handlerService.createContextSnapshot(true);

        // Grab all variables and add to the snapshot of context
        for (String key : variables.keySet()) {
            evaluationContext.addVariable(key, variables.get(key));
        }

        // Grab parameterized command
        ParameterizedCommand paramCommand = ParameterizedCommand.generateCommand(commandService.getCommand(command), parameters);

        try 
        {
            // Execute command
            returnValue = handlerService.executeCommandInContext(paramCommand, event, evaluationContext);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // This is null if execution threw or the handler returned nothing.
        return returnValue;
    }

    /**
     * Sets the project tree visible state
     * 
     * @param visible
     */
    public void setShowProjectTree(boolean visible)
    {
        showProjectTreeSourceProvider.setProjectTreeState(visible);
    }

    /**
     * Sets the logged-in state, this helps set the login state not just manually, but in correspondance with the source provider variables
     * 
     * @param loggedIn
     */
    public void setLoggedInState(boolean loggedIn) {
        loggedInSourceProvider.setLoggedInState(loggedIn);
    }

    /**
     * Returns the current logged-in state
     * 
     * @return boolean
     */
    public boolean getLoggedInState() {
        return loggedInSourceProvider.isLoggedIn();
    }

    /**
     * Returns the selection provider
     * 
     * @return ISelectionProvider
     */
    public ISelectionProvider getSelectionProvider() {
        return selectionProvider;
    }

    /**
     * Helper function to grab a specific service in the current workbench
     * 
     * @param api Class of the service to get
     * 
     * @return specific service
     */
    public Object getService(Class api) {
        return OnTimePlugin.getDefault().getWorkbench().getService(api);
    }

    /**
     * Returns the site of the OnTime view
     * 
     * @return IWorkbenchPartSite
     */
    public IWorkbenchPartSite getSite() {
        // This throws a NullPointerException if init has not set the view.
        return view.getSite();
    }
    
    /**
     * Returns the command object that matches the string passed in
     * 
     * @param command
     * @return Command with the given id
     */
    public Command getCommand(String command) {
        return commandService.getCommand(command);
    }

}
