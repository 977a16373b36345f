/*
 * Toggles whether the project tree is shown. The handler looks up the shared source provider once,
 * when it is built. On each run it flips the command's stored toggle state and passes the new
 * value to that provider.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.OnTimeSourceProvider;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.ISourceProviderService;

public class ShowHideProjectTreeHandler extends AbstractHandler {

    public static final String ID =
        "com.dalveria.ontime.eclipse.commands.ShowHideProjectTree";

    private ISourceProviderService sourceProviderService;
    private OnTimeSourceProvider sourceProvider;
    private OnTimeSettings settings;

    /**
     * The provider registered under the showTree variable id is cast to OnTimeSourceProvider, so a
     * provider of any other type fails here with a ClassCastException.
     */
    public ShowHideProjectTreeHandler() {
        sourceProviderService =
            OnTimePlugin.getDefault().getWorkbench()
                .getService(ISourceProviderService.class);
        sourceProvider =
            (OnTimeSourceProvider)sourceProviderService
                .getSourceProvider("com.dalveria.ontime.eclipse.variables.showTree");

        settings = OnTimePlugin.getDefault().getSettings();
    }

    public Object execute(ExecutionEvent event) throws ExecutionException {

        OntimeView view =
            (OntimeView)HandlerUtil
                .getActiveWorkbenchWindow(event).getActivePage()
                .findView("com.dalveria.ontime.eclipse.views.OntimeView");

        // toggleCommandState returns the value held before toggling, so negating it gives the new
        // state; for example, a stored false becomes true and newState is true.
        boolean newState = !HandlerUtil.toggleCommandState(event.getCommand());

        sourceProvider.setProjectTreeState(newState);

        return null;

    }
}
