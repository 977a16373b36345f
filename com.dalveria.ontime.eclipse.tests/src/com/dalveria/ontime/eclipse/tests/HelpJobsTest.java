package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.OnTimePlugin;

/** The help pull-down's guides: the OpenHelpGuide command with its helpguidepath parameter. */
public class HelpJobsTest {
	private static final String OPEN_HELP_GUIDE = "com.dalveria.ontime.eclipse.commands.OpenHelpGuide";

	@Test
	public void guideCommandReachesTheShippedFileAndAWrongPathGivesTheError() throws Exception {
		String guide = "help/userguide.html";
		assertTrue(new File(OnTimePlugin.getDefault().getInstallLocation() + "/" + guide).isFile());
		// the guide goes to the desktop's program for HTML; a desktop without one cannot open it either
		assertEquals(Program.findProgram(".html") == null, errorShownFor(guide));
		assertTrue(errorShownFor("help/no-such-guide"));
	}

	/** Runs the command with the path as a menu entry would, and answers the error dialog if it comes up. */
	private static boolean errorShownFor(String path) throws Exception {
		AtomicBoolean shown = new AtomicBoolean(), done = new AtomicBoolean();
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getText().equals("Error")) {
						shown.set(true);
						TestSupport.click(shell, IDialogConstants.OK_LABEL);
						return;
					}
				}
				if (!done.get()) {
					display.timerExec(100, this);
				}
			}
		});
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(ParameterizedCommand
				.generateCommand(commands.getCommand(OPEN_HELP_GUIDE), Map.of("helpguidepath", path)), null);
		done.set(true);
		return shown.get();
	}
}
