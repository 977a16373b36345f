package com.dalveria.ontime.eclipse.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.handlers.LoginHandler;
import com.dalveria.ontime.eclipse.handlers.LogoutHandler;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/**
 * Drives the workbench as a user would: opens the OnTime view, runs commands through the handler service,
 * and answers the dialogs they open.
 */
public final class TestSupport {
	public static final String USER = "admin", PASSWORD = "admin";

	private TestSupport() {
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static OntimeView showView() throws Exception {
		return (OntimeView) page().showView(OntimeView.ID);
	}

	/** Runs a command as a menu or toolbar item would, through the handler service. */
	public static Object execute(String commandId) throws Exception {
		return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
	}

	/** Once a shell whose title starts with the given text opens (within 30 s), runs the action on it. */
	public static void onShell(String title, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getText().startsWith(title)) {
						action.accept(shell);
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(100, this);
				}
			}
		});
	}

	/** Every widget of the type under the composite, in creation order. */
	public static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** Presses the push button with that label (mnemonics ignored). */
	public static void click(Composite root, String label) {
		for (Button button : find(root, Button.class)) {
			if (button.getText().replace("&", "").equals(label.replace("&", ""))) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Runs the event loop until the condition holds, at most the given time. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** Logs in through the Login command and its dialog, with the given site URL and credentials. */
	public static void login(String site, String user, String password) throws Exception {
		showView();
		onShell(Messages.LoginDialog_Title, shell -> {
			List<Text> texts = find(shell, Text.class);
			texts.get(0).setText(site);
			texts.get(1).setText(user);
			texts.get(2).setText(password);
			click(shell, com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames.CONNECT);
		});
		execute(LoginHandler.ID);
	}

	/** Logs in as the stand-in server's admin and waits until the view shows the logged-in state. */
	public static OntimeView login() throws Exception {
		login(StandInServer.siteUrl(), USER, PASSWORD);
		waitUntil(() -> CommandUtil.getInstance().getLoggedInState(), 30000);
		return showView();
	}

	public static void logout() throws Exception {
		if (CommandUtil.getInstance().getLoggedInState()) {
			execute(LogoutHandler.ID);
		}
	}
}
