/*
 * Drives the worklog tab of an opened item dialog end to end. Each test logs in and opens the
 * dialog through inWorklogTab. Inside the body it registers a TestSupport.onShell callback for
 * each dialog it expects, then runs the command that opens that dialog, so the callback can fill
 * in or click the shell. Commands go through execute, which runs them with the item dialog as the
 * active shell, and rows flattens the table into pipe-joined strings for the assertions. Values
 * seen inside callbacks are kept in one-element arrays and checked after the body returns.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.controls.dialogs.AddEditWorklogDialog;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.ExportWorklogHandler;
import com.dalveria.ontime.eclipse.handlers.UpdateItemWorklogHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddWorklogHandler;
import com.dalveria.ontime.eclipse.handlers.delete.DeleteWorklogHandler;
import com.dalveria.ontime.eclipse.handlers.edit.EditWorklogHandler;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/**
 * The worklog jobs in the worklog tab of defect 1's dialog (seed: Administrator 1.5 hr Development, Jane Doe
 * 90 min Testing), run through the commands and dialogs as plugin.xml joins them.
 */
public class WorklogJobsTest {
	/**
	 * Shell titles are used to find the dialogs, so these must match what the dialogs set as their
	 * titles.
	 */
	private static final String LOG_WORK = Messages.AddEditWorklogDialog_Title;
	private static final String CONFIRM_DELETE = Messages.AbstractDeleteHandler_ConfirmDelete_Title;

	/**
	 * Used instead of Consumer so the test bodies may throw checked exceptions; it receives the
	 * item dialog's shell and its worklog table.
	 */
	interface Body {
		void run(Shell dialog, WorklogTable worklogs) throws Exception;
	}

	@BeforeEach
	public void restartServer() throws Exception {
		// Restarting before each test brings back the two seeded worklogs, so adds and deletes
		// from one test never reach the next.
		StandInServer.restart();
	}

	@AfterEach
	public void logout() throws Exception {
		// Logging out after each test lets the next one log in as another user, as the jdoe test
		// does.
		TestSupport.logout();
	}

	@Test
	public void listsTheItemsWorklogs() throws Exception {
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			assertEquals(List.of("Administrator|" + DateTimeUtil.getDateString("1709649000")
					+ "|Development|1.5 hr|Reproduced and traced to the form handler",
					"Jane Doe|" + DateTimeUtil.getDateString("1710151200")
							+ "|Testing|90 min|Tested the \"Save\" button on Windows and Linux"),
					rows(worklogs));
		});
	}

	@Test
	public void addsAWorklogFromTheToolbar() throws Exception {
		// One-element arrays let the lambdas record values, since captured locals must be
		// effectively final; both are checked once the dialog has closed.
		boolean[] estimates = { false }, closed = { false };
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			TestSupport.onShell(LOG_WORK, shell -> {
				// The first Button is read as the update-remaining checkbox; the check passes only
				// if it is both selected and enabled.
				Button updateRemaining = TestSupport.find(shell, Button.class).get(0);
				estimates[0] = updateRemaining.getSelection() && updateRemaining.isEnabled();
				List<Text> texts = TestSupport.find(shell, Text.class);
				texts.get(0).setText("2");
				// Item 2 of the third Combo is what the expected row further down shows as
				// "Meeting".
				TestSupport.find(shell, Combo.class).get(2).select(2);
				texts.get(1).setText("Pair review");
				TestSupport.find(shell, CalendarCombo.class).get(0).getCombo().setText("notadate"); // keeps today
				// Found by its text rather than by index, so the lookup does not depend on the
				// order of the buttons.
				Button updatePercent = TestSupport.find(shell, Button.class).stream()
						.filter(b -> b.getText().equals(Messages.AddEditWorklogDialog_UpdatePercentComplete_Btn_Text)).findFirst().get();
				updatePercent.setSelection(true);
				// SWT's setSelection fires no Selection event, so the event is sent by hand to run
				// the dialog's own listener.
				updatePercent.notifyListeners(SWT.Selection, new Event());
				try {
					// The percent field is private and wrapped; reflection reaches it, and its
					// getControl gives the underlying Text.
					Field percent = AddEditWorklogDialog.class.getDeclaredField("txtUpdatePercentComplete");
					percent.setAccessible(true);
					// A JFace Window stores itself as its shell's data, so getData returns the
					// AddEditWorklogDialog.
					Object formatted = percent.get(shell.getData());
					((Text) formatted.getClass().getMethod("getControl").invoke(formatted)).setText(""); // leaves it as it was
					TestSupport.click(shell, IDialogButtonNames.SAVE);
					// Read right after Save: the shell is disposed only if Save both saved and
					// closed the dialog.
					closed[0] = shell.isDisposed();
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				} finally {
					shell.dispose(); // a save that threw leaves it open
				}
			});
			// Runs after the callback is registered, because this command is what opens the Log
			// Work dialog.
			execute(dialog, AddWorklogHandler.ID);
			assertTrue(closed[0], "Save saved and closed the dialog");
			// Three rows are the two seeded worklogs plus the one just saved.
			assertEquals(3, rows(worklogs).size());
			// Today is built the same way the seed dates are, from epoch seconds (milliseconds
			// divided by 1000) through getDateString.
			String today = DateTimeUtil.getDateString(String.valueOf(System.currentTimeMillis() / 1000));
			assertEquals("Administrator|" + today + "|Meeting|2 hr|Pair review", rows(worklogs).get(2));
		});
		assertTrue(estimates[0], "the estimates the system options allow");
	}

	@Test
	public void editsAWorklogOnDoubleClick() throws Exception {
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			// Row 0 is Administrator's 1.5 hr worklog; setting 3 should change only its time
			// column.
			select(worklogs, 0);
			TestSupport.onShell(LOG_WORK, shell -> {
				TestSupport.find(shell, Text.class).get(0).setText("3");
				TestSupport.click(shell, IDialogButtonNames.SAVE);
			});
			// SWT sends DefaultSelection on a double-click, so this opens the edit dialog for the
			// selected row.
			worklogs.getTableViewer().getTable().notifyListeners(SWT.DefaultSelection, new Event());
			assertTrue(rows(worklogs).get(0).matches("Administrator\\|.+\\|Development\\|3 hr\\|Reproduced.*"), rows(worklogs).get(0));
		});
	}

	@Test
	public void deletesAWorklogOnceConfirmed() throws Exception {
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			// Row 1 is Jane Doe's worklog, so after the delete only Administrator's row is left.
			select(worklogs, 1);
			TestSupport.onShell(CONFIRM_DELETE, shell -> TestSupport.click(shell, IDialogConstants.OK_LABEL));
			execute(dialog, DeleteWorklogHandler.ID);
			assertEquals(1, rows(worklogs).size());
			assertTrue(rows(worklogs).get(0).startsWith("Administrator|"));
		});
	}

	/** The save dialog is native, so the handler's own writer is run on the path it would return. */
	@Test
	public void exportsTheLoadedWorklogsToCsv() throws Exception {
		File csv = File.createTempFile("worklogs", ".csv");
		String[] message = { null };
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			// The handler is built by hand and its private fields are filled in, standing in for
			// what a command run would set before it opens the save dialog.
			ExportWorklogHandler handler = new ExportWorklogHandler();
			set(handler, "viewer", worklogs);
			set(handler, "item", worklogs.getItem());
			set(handler, "worklogs", worklogs.getWorklogs());
			set(handler, "window", dialog);
			// The message is read from the second Label of the success box, then the box is closed
			// with OK so the export call can return.
			TestSupport.onShell(Messages.WorklogTable_Export_Worklog_Success_Title, shell -> {
				message[0] = TestSupport.find(shell, Label.class).get(1).getText();
				TestSupport.click(shell, IDialogConstants.OK_LABEL);
			});
			// The private writer is called with the temp file's path, skipping the native file
			// chooser.
			Method export = ExportWorklogHandler.class.getDeclaredMethod("exportWorklogs", String.class);
			export.setAccessible(true);
			export.invoke(handler, csv.getPath());
		});
		List<String> lines = Files.readAllLines(csv.toPath());
		// The file is read and deleted before any assertion, so a failed assertion does not leave
		// it behind.
		csv.delete();
		assertEquals(Messages.WorklogTable_Export_Worklog_Success_Msg, message[0]);
		// A header line plus one line for each of the two worklogs.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("\"Item Id\",\"Item Type\",\"Item Name\",\"User Name\""));
		// Quotes inside a value are doubled, so "Save" in the description appears as ""Save""
		// within the quoted field.
		assertTrue(lines.get(2).matches("\"1\",\"0\",\"Login button does nothing on first click\",\"Jane Doe\",\".+\",\"2\","
				+ "\"Testing\",\"90 min\",\"Tested the \"\"Save\"\" button on Windows and Linux\",\"1\",\"Website\""),
				lines.get(2));
	}

	@Test
	public void updatesTheItemsActualDurationFromItsWorklogs() throws Exception {
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			// The ActualDuration field's widget wraps its Text, which is reached through
			// getControl as in the add test.
			Object field = worklogs.getItem().getFieldByName("ActualDuration").getFieldWidget(0);
			Text actual = (Text) field.getClass().getMethod("getControl").invoke(field);
			// 1.5 hr plus 90 min gives 3 hours, the starting value.
			assertEquals("3", actual.getText());
			select(worklogs, 1);
			TestSupport.onShell(CONFIRM_DELETE, shell -> TestSupport.click(shell, IDialogConstants.OK_LABEL));
			execute(dialog, DeleteWorklogHandler.ID);
			// Deleting a worklog leaves the field at 3; only the update command below recomputes
			// it, from the one 1.5 hr worklog that remains.
			assertEquals("3", actual.getText());
			execute(dialog, UpdateItemWorklogHandler.ID);
			assertEquals("1.5", actual.getText());
		});
	}

	/** Jane Doe may not delete or edit other users' worklogs; her own she may. */
	@Test
	public void janeDoeChangesOnlyHerOwnWorklogs() throws Exception {
		String[] error = { null };
		inWorklogTab("jdoe", (dialog, worklogs) -> {
			select(worklogs, 1);
			// Row 1 is her own worklog; the command state is polled for up to 5 seconds because
			// enablement may update after the selection changes.
			assertTrue(TestSupport.waitUntil(() -> ItemDialogTabs.enabled(DeleteWorklogHandler.ID), 5000), "delete her own");
			select(worklogs, 0);
			// Row 0 belongs to Administrator, so the delete command must turn disabled.
			assertTrue(TestSupport.waitUntil(() -> !ItemDialogTabs.enabled(DeleteWorklogHandler.ID), 5000), "delete another user's");
			TestSupport.onShell(LOG_WORK, shell -> {
				// Registered inside the Log Work callback and before Save, so the refusal box that
				// Save brings up is found and closed.
				TestSupport.onShell("Error Saving Worklog", refusal -> {
					error[0] = TestSupport.find(refusal, Label.class).get(1).getText();
					TestSupport.click(refusal, IDialogConstants.OK_LABEL);
				});
				TestSupport.find(shell, Text.class).get(0).setText("4");
				TestSupport.click(shell, IDialogButtonNames.SAVE);
			});
			// Row 0, Administrator's, is still selected, so this tries to edit another user's
			// worklog.
			execute(dialog, EditWorklogHandler.ID);
			// The refused edit left the row at its seeded 1.5 hr.
			assertTrue(rows(worklogs).get(0).contains("|1.5 hr|"));
		});
		assertTrue(error[0] != null && error[0].contains("permission"), error[0]);
	}

	@Test
	public void blankTimeSpentIsRefusedWithTheDialogsMessage() throws Exception {
		// Counts how many times the blank-time error appears; the assertion at the end expects
		// exactly one.
		int[] refusals = { 0 };
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			TestSupport.onShell(LOG_WORK, shell -> {
				TestSupport.onShell(Messages.AddEditWorklogDialog_WorkDoneBlank_Error_Title, message -> {
					refusals[0]++;
					TestSupport.click(message, IDialogConstants.OK_LABEL);
				});
				// Save with the time field left blank brings up the error; Cancel then closes the
				// Log Work dialog without adding anything.
				TestSupport.click(shell, IDialogButtonNames.SAVE);
				TestSupport.click(shell, IDialogButtonNames.CANCEL);
			});
			execute(dialog, AddWorklogHandler.ID);
			// Still the two seeded rows, so the refused save added nothing.
			assertEquals(2, rows(worklogs).size());
		});
		assertEquals(1, refusals[0]);
	}

	/**
	 * A workflow change asks for a required worklog with parameters; a later run from the worklog toolbar,
	 * without them, is neither required nor sent as the main grid's.
	 */
	@Test
	public void workflowPromptDoesNotCarryOverToTheToolbar() throws Exception {
		int[] warnings = { 0 };
		inWorklogTab(TestSupport.USER, (dialog, worklogs) -> {
			// The same handling serves both openings: it counts a required-worklog warning if one
			// appears, answers it with Cancel, then cancels the dialog.
			Consumer<Shell> cancel = shell -> {
				TestSupport.onShell(Messages.AddEditWorklogDialog_WorklogRequired_Warning_Title, warning -> {
					warnings[0]++;
					TestSupport.click(warning, IDialogConstants.CANCEL_LABEL);
				});
				TestSupport.click(shell, IDialogButtonNames.CANCEL);
			};
			TestSupport.onShell(LOG_WORK, cancel);
			// Passes the required and main-grid parameters, with the item given as a variable, the
			// way a workflow change would ask for a worklog.
			CommandUtil.getInstance().handleCommand(AddWorklogHandler.ID,
					Map.of(AddWorklogHandler.WORKLOG_REQUIRED, "true", AddWorklogHandler.FROM_MAIN_GRID, "true"), null,
					Map.of(AddWorklogHandler.VAR_ITEM, worklogs.getItem()));
			// Cancelling a required worklog gives exactly one warning.
			assertEquals(1, warnings[0]);
			TestSupport.onShell(LOG_WORK, cancel);
			// The toolbar run passes no parameters, so cancelling must not warn again and the
			// count stays at 1.
			execute(dialog, AddWorklogHandler.ID);
		});
		assertEquals(1, warnings[0]);
	}

	private static List<String> rows(WorklogTable worklogs) {
		List<String> rows = new ArrayList<>();
		for (TableItem row : worklogs.getTableViewer().getTable().getItems()) {
			List<String> cells = new ArrayList<>();
			// Five columns are read: user, date, type, time spent and description, matching the
			// strings expected in listsTheItemsWorklogs.
			for (int column = 0; column < 5; column++) {
				cells.add(row.getText(column));
			}
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	private static void select(WorklogTable worklogs, int row) {
		// Selects by the model object at that index of getWorklogs, and true reveals it; the tests
		// treat that list's order as the table's row order.
		worklogs.getTableViewer().setSelection(new StructuredSelection(worklogs.getWorklogs().get(row)), true);
	}

	/**
	 * Runs the command through the handler service with the item dialog as the active shell, as a click on its
	 * toolbar does (with no window manager, the shell that closed last can stay the active one).
	 */
	private static void execute(Shell dialog, String commandId) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// The snapshot holds the current workbench variables, and only the active shell is then
		// replaced.
		IEvaluationContext context = handlers.createContextSnapshot(true);
		context.addVariable(ISources.ACTIVE_SHELL_NAME, dialog);
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
		// The command is run with no parameters and no trigger event, as a plain toolbar click
		// would run it.
		handlers.executeCommandInContext(new ParameterizedCommand(command, null), null, context);
	}

	private static void set(Object handler, String name, Object value) throws Exception {
		// The field is looked up on ExportWorklogHandler itself, so name must be a field declared
		// there.
		Field field = ExportWorklogHandler.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(handler, value);
	}

	/**
	 * Logs in as the user, selects defect 1 in the view, opens it with Edit Item, brings its worklog tab to the
	 * front and runs the body; then closes the dialog with Save and Close (Cancel asks through a native message box
	 * once a worklog job changed a field).
	 */
	private static void inWorklogTab(String user, Body body) throws Exception {
		// Save and Close ends the dialog after the body runs, so any changes the body made are
		// saved rather than prompted for.
		ItemDialogTabs.edit(user, 0, 1, IDialogButtonNames.SAVEANDCLOSE, dialog -> {
			// Brings the worklog tab to the front and returns its table.
			WorklogTable worklogs = ItemDialogTabs.show(dialog, WorklogTable.class);
			// Waits up to 5 seconds until the view reports the worklog table as its current table,
			// then runs the body.
			assertTrue(TestSupport.waitUntil(() -> OntimeView.getCurrentTableControl() == worklogs, 5000),
					"the worklog tab's table is the current table");
			body.run(dialog, worklogs);
		});
	}
}
