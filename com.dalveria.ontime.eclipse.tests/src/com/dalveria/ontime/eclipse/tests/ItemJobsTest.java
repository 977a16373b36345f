/*
 * Runs the item commands end to end: adding each kind of item, editing normally and in workflow,
 * the lock timer, deleting, picking workflow steps from the context menu, and enablement for a
 * limited user. A test registers dialog answers with answer() before it triggers the command that
 * opens those dialogs. Each answer runs inside its dialog, keeps any throwable in failures instead
 * of throwing it, and records in expected whether its dialog appeared. execute() and check() then
 * rethrow the first failure, or name a dialog that never opened. The static running field ties
 * each 40-second watchdog timer to the test that scheduled it, since timers outlive the test
 * method.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JRootPane;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.HTMLEditor;
import com.dalveria.ontime.eclipse.controls.dialogs.AddEditItemDialog;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.RefreshDbHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddDefectHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddIncidentHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddTaskHandler;
import com.dalveria.ontime.eclipse.handlers.delete.DeleteItemHandler;
import com.dalveria.ontime.eclipse.handlers.edit.EditItemNormalHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.ISystemOptions;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/** Adding, editing and deleting items, and changing their workflow step, through the plug-in's commands. */
public class ItemJobsTest {
	/**
	 * The test instance in progress, or null between tests. A watchdog left by an earlier test
	 * compares it with its own instance and does nothing once they differ.
	 */
	private static ItemJobsTest running;
	/**
	 * Throwables raised inside dialog answers. Throwing there would only unwind the dialog's event
	 * loop, so check() rethrows the first one.
	 */
	private final List<Throwable> failures = new ArrayList<>();
	/**
	 * One supplier per answer(). It yields null once its dialog was answered, otherwise the title,
	 * so check() can name a dialog that never opened.
	 */
	private final List<Supplier<String>> expected = new ArrayList<>();

	@BeforeEach
	public void login() throws Exception {
		// Set before any answer can schedule a watchdog.
		running = this;
		StandInServer.restart();
		TestSupport.login();
	}

	@AfterEach
	public void logout() throws Exception {
		// Cleared so that timers left over from this test find running != this and stay silent.
		running = null;
		TestSupport.logout();
	}

	@Test
	public void addDefectWithFieldsOfEveryKind() throws Exception {
		// The due date is typed in the preference locale's short date format. It is expected back
		// as epoch seconds of that local midnight.
		Date due = new GregorianCalendar(2027, Calendar.DECEMBER, 24).getTime();
		answer("Add Defect", shell -> {
			choose(field(shell, "Project"), "Mobile App"); // reloads the fields (13)
			((Text) field(shell, "Name")).setText("Added with every field");
			choose(field(shell, "Release"), "Version 2.0");
			choose(field(shell, "Priority"), "High");
			choose(field(shell, "Category"), "UI");
			choose(field(shell, "Subcategory"), "Layout");
			tick(field(shell, "Platforms"), "Linux");
			((Button) field(shell, "Regression")).setSelection(true);
			((Text) field(shell, "Found In Build")).setText("2.1]]>");
			type(field(shell, "Due Date"), DateFormat.getDateInstance(DateFormat.SHORT, locale()).format(due));
			// The duration is two controls: the number, and next to it, as its next sibling, the
			// unit combo.
			Control estimate = field(shell, "Estimated Duration");
			((Text) estimate).setText("3");
			choose(next(estimate), "Days");
			html(shell, "Description").setText("<p>Made by <b>the test</b></p>");
			TestSupport.onShell("Error Saving Item", error -> { // a refused save would leave the dialog open
				if (!shell.isDisposed()) {
					failures.add(new AssertionError("the save was refused"));
					TestSupport.click(error, IDialogConstants.OK_LABEL);
					// Disposal is deferred with asyncExec, so the error box closes first and the
					// command that opened the add dialog can return.
					shell.getDisplay().asyncExec(shell::dispose);
				}
			});
			TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE);
		});
		execute(AddDefectHandler.ID);
		IItemDetail listed = listed("Added with every field");
		assertEquals("Mobile App", listed.get("ProjectName"));
		// editItem fetches the saved item with its stored values. The finally block cancels that
		// edit whatever the assertions find.
		IItemDetail saved = ServiceUtil.getItemDetailService().editItem(listed.getItemId(), 0, 0);
		try {
			// Combo choices are stored as ids from the server data, so they are compared here as
			// the id strings.
			assertEquals("3", saved.get("ProjectId"));
			assertEquals("4", saved.get("ReleaseId"));
			assertEquals("13", saved.get("PriorityTypeId"));
			assertEquals("Layout", saved.get("Subcategory"));
			assertEquals("Linux", saved.get("Platforms"));
			assertEquals("True", saved.get("IsRegression"));
			assertEquals("2.1]]>", saved.get("FoundInBuild"));
			assertEquals("3", saved.get("EstimatedDuration"));
			assertEquals("3", saved.get("DurationUnitTypeId"));
			assertTrue(saved.get("Description").contains("Made by <b>the test</b>"), saved.get("Description"));
			// DueDate is stored in whole seconds: the date's milliseconds divided by 1000.
			assertEquals(String.valueOf(due.getTime() / 1000), saved.get("DueDate"));
			assertEquals("", saved.get("Resolution"), "an untouched multi-line field");
		} finally {
			ServiceUtil.getItemDetailService().cancelEdit(saved);
		}
	}

	@Test
	public void addFromThePullDown() throws Exception {
		// Builds the Add pull-down from its menu contributions, the way the toolbar drop-down
		// would fill it.
		MenuManager pullDown = new MenuManager();
		PlatformUI.getWorkbench().getService(IMenuService.class).populateContributionManager(pullDown,
				"menu:referenceToAddItemMenu");
		// A context menu needs a parent control, and the item table serves as one.
		Menu menu = pullDown.createContextMenu(TestSupport.showView().items.getTableViewer().getTable());
		answer("Add Feature", shell -> {
			((Text) field(shell, "Name")).setText("Feature from the pull-down");
			((Text) field(shell, "Cost")).setText("1250.5");
			// In the feature form, Specification is a Link, not a text field.
			assertTrue(field(shell, "Specification") instanceof Link);
			TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE);
		});
		// Picking the menu item runs its command, and the answer registered just above handles the
		// dialog it opens.
		select(item(menu, "Add Feature"));
		answer("Add Task", shell -> {
			((Text) field(shell, "Name")).setText("Task from the pull-down");
			// Start takes a date and a time, while Time Reported below takes only a time. Each is
			// typed in the preference locale's short form.
			type(field(shell, "Start"), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale()).format(new Date()));
			TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE);
		});
		select(item(menu, "Add Task"));
		answer("Add Incident", shell -> {
			((Text) field(shell, "Name")).setText("Incident from the pull-down");
			type(field(shell, "Time Reported"), DateFormat.getTimeInstance(DateFormat.SHORT, locale()).format(new Date()));
			TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE);
		});
		select(item(menu, "Add Incident"));
		// No execute() wraps the menu picks, so failures from their answers are checked here.
		check();
		assertNotNull(listed("Feature from the pull-down"));
		assertNotNull(listed("Task from the pull-down"));
		IItemDetail incident = ServiceUtil.getItemDetailService().editItem(listed("Incident from the pull-down").getItemId(), 3, 0);
		ServiceUtil.getItemDetailService().cancelEdit(incident);
		// ReportedTime is in epoch seconds and must fall on today in the local zone, so typing
		// only a time keeps the current date.
		assertEquals(LocalDate.now(), Instant.ofEpochSecond(Long.parseLong(incident.get("ReportedTime")))
				.atZone(ZoneId.systemDefault()).toLocalDate(), "Time Reported keeps its date");
		menu.dispose();
	}

	@Test
	public void saveKeepsTheDialogOpenSaveAndNewStartsAnotherAndBadValuesAreRefused() throws Exception {
		answer("Add Task", shell -> {
			((Text) field(shell, "Name")).setText("Saved twice");
			// Plain Save keeps the dialog open and turns it into the saved item's edit dialog.
			TestSupport.click(shell, IDialogButtonNames.SAVE);
			assertTrue(shell.getText().startsWith("Edit Task"), shell.getText());
			// Registered before Save and New is clicked below, because that click opens a second
			// Add Task dialog while this answer is still running.
			answer("Add Task", next -> {
				// First, an empty name: the Required Field warning is answered and the dialog must
				// stay open.
				answer("Required Field", warning -> TestSupport.click(warning, IDialogConstants.OK_LABEL));
				TestSupport.click(next, IDialogButtonNames.SAVEANDCLOSE);
				assertFalse(next.isDisposed());
				((Text) field(next, "Name")).setText("Bad estimate");
				((Text) field(next, "Estimated Duration")).setText("lots");
				// A non-numeric estimate is refused with Error Saving Item, and again the dialog
				// must stay open until the estimate 2 is given.
				answer("Error Saving Item", error -> TestSupport.click(error, IDialogConstants.OK_LABEL));
				TestSupport.click(next, IDialogButtonNames.SAVEANDCLOSE);
				assertFalse(next.isDisposed());
				((Text) field(next, "Estimated Duration")).setText("2");
				TestSupport.click(next, IDialogButtonNames.SAVEANDCLOSE);
			});
			TestSupport.click(shell, IDialogButtonNames.SAVEANDNEW);
		});
		// Both the item saved twice and the one saved after its estimate was fixed must be listed.
		execute(AddTaskHandler.ID);
		assertNotNull(listed("Saved twice"));
		assertNotNull(listed("Bad estimate"));
	}

	@Test
	public void textSelectedInAnEditorBecomesTheSnippet() throws Exception {
		// A real file opened in an editor supplies the text selection that the add handler reads.
		File file = File.createTempFile("snippet", ".txt");
		Files.writeString(file.toPath(), "first line\nsecond line\nrest");
		IEditorPart editor = IDE.openEditorOnFileStore(TestSupport.page(), EFS.getLocalFileSystem().fromLocalFile(file));
		// Offset 0, length 22 covers "first line" plus its newline (11 characters) and "second
		// line" (11), stopping before the newline and "rest".
		editor.getSite().getSelectionProvider().setSelection(new TextSelection(0, 22));
		String[] description = new String[1];
		answer("Add Incident", shell -> {
			description[0] = html(shell, "Description").getText();
			// Cancelled, since only the prefilled description matters here.
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
		});
		execute(AddIncidentHandler.ID);
		// The editor is closed without saving before check() runs, so a failure does not leave it
		// open.
		TestSupport.page().closeEditor(editor, false);
		check();
		assertTrue(description[0].contains("first line"), description[0]);
		assertTrue(description[0].contains("second line"), description[0]);
		assertFalse(description[0].contains("rest"), description[0]);
	}

	@Test
	public void editNormallySavesReloadsOnProjectChangeAndKeepsTheBounds() throws Exception {
		selectRow("Login button does nothing on first click");
		answer("Edit Defect 1", shell -> {
			((Text) field(shell, "Name")).setText("Login button fixed");
			Shell parent = (Shell) shell.getParent();
			// Moves the dialog 37 and 41 pixels from its parent's corner. Save must store this
			// offset in the dialog settings, as asserted below.
			shell.setLocation(parent.getLocation().x + 37, parent.getLocation().y + 41);
			// The lock id before Save. A different id afterwards shows that Save took a fresh
			// lock.
			int lock = currentItem().getLockId();
			TestSupport.click(shell, IDialogButtonNames.SAVE);
			assertFalse(shell.isDisposed());
			assertTrue(currentItem().getLockId() != lock, "Save locks the item again");
			IDialogSettings bounds = OnTimePlugin.getDefault().getDialogSettings().getSection(AddEditItemDialog.ID);
			assertEquals(37, bounds.getInt("DIALOG_X_ORIGIN"));
			assertEquals(41, bounds.getInt("DIALOG_Y_ORIGIN"));
			assertEquals(JFaceResources.getDialogFont().getFontData()[0].toString(), bounds.get("DIALOG_FONT_NAME"));
			Control name = field(shell, "Name");
			choose(field(shell, "Project"), "Internal Tools"); // reloads the fields (13)
			// The project change rebuilds the form, which disposes the old Name control but
			// carries its text into the new one.
			assertTrue(name.isDisposed());
			assertEquals("Internal Tools", ((Combo) field(shell, "Project")).getText().trim());
			assertEquals("Login button fixed", ((Text) field(shell, "Name")).getText());
			// Cancel asks to save (a native box, answered Yes); a refused save keeps the dialog and its edits
			((Text) field(shell, "Name")).setText("");
			answer("Required Field", warning -> TestSupport.click(warning, IDialogConstants.OK_LABEL));
			// Scheduled on timers before Cancel is clicked, because the native box blocks the
			// click until it is answered.
			ItemDialogTabs.answerMessageBox(SWT.TAB, SWT.TAB, SWT.CR);
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
			// Yes led to a save that the empty Name refused, so the dialog is still open with the
			// new project.
			assertFalse(shell.isDisposed());
			assertEquals("Internal Tools", ((Combo) field(shell, "Project")).getText().trim());
			((Text) field(shell, "Name")).setText("Login button fixed");
			TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE);
		});
		execute(EditItemNormalHandler.ID);
		assertEquals("Internal Tools", listed("Login button fixed").get("ProjectName"));
	}

	@Test
	public void editInWorkflowByDoubleClickReloadsOnStepChangeAndCancelReleasesTheLock() throws Exception {
		// A double-click on the row is sent as DefaultSelection, and it opens the workflow edit
		// instead of the normal one.
		Table table = selectRow("Crash when saving an empty profile");
		int[] lock = new int[1];
		answer("Edit Defect 2 in Workflow", shell -> {
			Control step = field(shell, "Workflow Step");
			choose(step, "Needs Info"); // reloads the fields (13)
			assertTrue(step.isDisposed());
			assertEquals("Needs Info", ((Combo) field(shell, "Workflow Step")).getText());
			// Read while the dialog is open. Once the dialog closes, refreshing this lock must
			// fail.
			lock[0] = currentItem().getLockId();
			// the reloaded fields count as unchanged, so Cancel does not ask (a native box, seen in the product)
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
		});
		table.notifyListeners(SWT.DefaultSelection, new Event());
		check();
		// refreshLockData fails on a lock that has been released, and that failure is the proof.
		assertFalse(new Result(WebServiceUtil.refreshLockData(lock[0])).wasSuccess(), "the lock is released");
		// the window's close button takes the same path
		answer("Edit Defect 2 in Workflow", shell -> {
			lock[0] = currentItem().getLockId();
			// Closing the shell directly must release the lock just as Cancel does.
			shell.close();
		});
		table.notifyListeners(SWT.DefaultSelection, new Event());
		check();
		assertFalse(new Result(WebServiceUtil.refreshLockData(lock[0])).wasSuccess(), "closing releases the lock");
		TestSupport.execute(RefreshDbHandler.ID);
		// Both edits were cancelled, so after a refresh the step must still read Not Started, not
		// Needs Info.
		assertTrue(TestSupport.waitUntil(() -> "Not Started".equals(stepOf("Crash when saving an empty profile")), 10000));
	}

	@Test
	public void withoutAutomaticRefreshTheLockTimerAsksAndNoEndsTheEdit() throws Exception {
		ISystemOptions options = ServiceUtil.getOnTimeSessionService().getSystemOptions();
		// With automatic refresh off, the lock timer asks the user instead of renewing the lock on
		// its own.
		options.setAutoRefreshLocks(false);
		options.setLockRefreshInterval(1); // the timer runs one minute short of this: at once
		selectRow("Typo on the pricing page");
		int[] lock = new int[1];
		boolean[] closed = new boolean[1];
		// Only watches for the edit dialog's disposal. The Item Lock boxes are what end the edit.
		answer("Edit Defect 3", shell -> shell.addDisposeListener(e -> closed[0] = true));
		// The first Item Lock box is answered Yes, which lets the edit go on until the timer asks
		// again. The second is answered No, which ends the edit and closes the dialog.
		answer("Item Lock", first -> {
			lock[0] = currentItem().getLockId();
			// Registered inside the first answer, so it is already waiting when the timer fires
			// again.
			answer("Item Lock", second -> TestSupport.click(second, IDialogConstants.NO_LABEL));
			TestSupport.click(first, IDialogConstants.YES_LABEL);
		});
		execute(EditItemNormalHandler.ID);
		assertTrue(closed[0]);
		assertFalse(new Result(WebServiceUtil.refreshLockData(lock[0])).wasSuccess(), "the lock is released");
	}

	@Test
	public void deleteAsksThenDeletesAndRefreshes() throws Exception {
		selectRow("Typo on the pricing page");
		answer("Confirm Delete", shell -> TestSupport.click(shell, IDialogConstants.OK_LABEL));
		execute(DeleteItemHandler.ID);
		// The deleted row must be gone while another row, Dark mode, is still there, so a list
		// that is empty during a refresh does not pass.
		assertTrue(TestSupport.waitUntil(() -> find("Typo on the pricing page") == null && find("Dark mode") != null, 10000));
	}

	@Test
	public void workflowMenuSavesAPlainStepOpensTheDialogOrTheWorklog() throws Exception {
		String name = "Crash when saving an empty profile";
		// Closed is saved straight away, with no dialog.
		pickStep(name, "Closed");
		assertTrue(TestSupport.waitUntil(() -> "Closed".equals(stepOf(name)), 10000));
		// Needs Info opens the edit dialog, which is answered with Save and Close.
		answer("Edit Defect 2", shell -> TestSupport.click(shell, IDialogButtonNames.SAVEANDCLOSE));
		pickStep(name, "Needs Info");
		check();
		assertTrue(TestSupport.waitUntil(() -> "Needs Info".equals(stepOf(name)), 10000));
		// In Progress asks for logged work, and 2 goes into the first text field.
		answer("Log Work", shell -> {
			TestSupport.find(shell, Text.class).get(0).setText("2");
			TestSupport.click(shell, IDialogButtonNames.SAVE);
		});
		pickStep(name, "In Progress");
		check();
		assertTrue(TestSupport.waitUntil(() -> "In Progress".equals(stepOf(name)), 10000));
	}

	@Test
	public void commandsFollowALimitedUsersPermissions() throws Exception {
		// Logs in again as jdoe. Each selection below changes which commands the handler service
		// enables.
		TestSupport.logout();
		TestSupport.login(StandInServer.siteUrl(), "jdoe", "jdoe");
		TestSupport.waitUntil(() -> CommandUtil.getInstance().getLoggedInState(), 30000);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		selectRow("Invoices e-mailed twice");
		assertTrue(commands.getCommand(EditItemNormalHandler.ID).isEnabled());
		// The three rows differ for this user: the first may be edited but not deleted, the second
		// may be deleted, and the third may not be edited.
		assertFalse(commands.getCommand(DeleteItemHandler.ID).isEnabled());
		selectRow("Crash when saving an empty profile");
		assertTrue(commands.getCommand(DeleteItemHandler.ID).isEnabled());
		selectRow("Set up the build server");
		assertFalse(commands.getCommand(EditItemNormalHandler.ID).isEnabled());
	}

	// ---- helpers

	/**
	 * Answers the dialog when it opens; a failure in the answer closes it and is reported by check().
	 * A dialog that never comes is reported too, and whatever dialog is open then is closed.
	 */
	private void answer(String title, Consumer<Shell> action) {
		// An array so the answer lambda and the watchdog can share the flag.
		boolean[] answered = new boolean[1];
		// Registered now and evaluated later by check().
		expected.add(() -> answered[0] ? null : title);
		TestSupport.onShell(title, shell -> {
			answered[0] = true;
			try {
				action.accept(shell);
			} catch (Throwable t) {
				// The failure is recorded and the dialog disposed, so the command that opened the
				// dialog returns instead of hanging.
				failures.add(t);
				shell.dispose();
			}
		});
		// Watchdog after 40 seconds. If the dialog never came, it records that and disposes every
		// visible child shell so a blocked command can return. It does nothing when a failure is
		// already recorded or another test is running.
		Display.getCurrent().timerExec(40000, () -> {
			if (!answered[0] && failures.isEmpty() && running == this) {
				failures.add(new AssertionError("no dialog " + title));
				for (Shell open : Display.getCurrent().getShells()) {
					if (open.getParent() != null && open.isVisible()) {
						open.dispose();
					}
				}
			}
		});
	}

	/** Runs the command through the handler service, then reports what went wrong in the dialogs. */
	private void execute(String commandId) throws Exception {
		try {
			TestSupport.execute(commandId);
		} finally {
			check();
		}
	}

	private void check() {
		if (!failures.isEmpty()) {
			// Only the first failure is rethrown, wrapped in an AssertionError.
			throw new AssertionError(failures.get(0));
		}
		for (Supplier<String> answer : expected) {
			assertNull(answer.get(), "a dialog did not open");
		}
	}

	private static OnTimeSelectionProvider currentItemProvider() {
		// The current item is read from the workbench source provider registered under
		// CURRENT_ITEM_STATE.
		return (OnTimeSelectionProvider) PlatformUI.getWorkbench().getService(ISourceProviderService.class)
				.getSourceProvider(OnTimeSelectionProvider.CURRENT_ITEM_STATE);
	}

	private static IItemDetail currentItem() {
		return currentItemProvider().getCurrentItem();
	}

	/** The row of the item list with that name, or null. */
	static IItemDetail find(String name) {
		Object input = ((OntimeView) TestSupport.page().findView(OntimeView.ID)).items.getTableViewer().getInput();
		if (input instanceof List) {
			// A copy: a second refresh job may still be filling the list the viewer shows.
			for (Object row : ((List<?>) input).toArray()) {
				// Rows are matched on their Name attribute; with duplicates, the first row wins.
				if (row instanceof IItemDetail && name.equals(((IItemDetail) row).get("Name"))) {
					return (IItemDetail) row;
				}
			}
		}
		return null;
	}

	static String stepOf(String name) {
		IItemDetail row = find(name);
		return row == null ? null : row.get("WorkflowStepName");
	}

	static IItemDetail listed(String name) {
		// Polls for up to 10 seconds, then looks the row up again to return it.
		assertTrue(TestSupport.waitUntil(() -> find(name) != null, 10000), name + " is listed");
		return find(name);
	}

	/** Selects the row as a click would, and gives the item table the focus. */
	static Table selectRow(String name) throws Exception {
		OntimeView view = TestSupport.showView();
		IItemDetail item = listed(name);
		view.items.getTableViewer().setSelection(new StructuredSelection(item), true);
		Table table = view.items.getTableViewer().getTable();
		table.getShell().forceActive(); // as a click would; a closed dialog leaves no active shell under Xvfb
		IEvaluationContext state = PlatformUI.getWorkbench().getService(IHandlerService.class).getCurrentState();
		// Waits up to 2 seconds for the handler service's active shell to be the table's window,
		// since enablement and execution are worked out against that state.
		TestSupport.waitUntil(() -> state.getVariable(ISources.ACTIVE_SHELL_NAME) == table.getShell(), 2000);
		// Focus makes the item table the view's current table, as it does after a dialog closes.
		table.notifyListeners(SWT.FocusIn, new Event());
		return table;
	}

	/** Picks the step in the Workflow submenu of the item list's context menu. */
	static void pickStep(String name, String step) throws Exception {
		Table table = selectRow(name);
		// The Workflow submenu of the table's context menu.
		MenuItem workflow = item(table.getMenu(), "Workflow");
		select(item(workflow.getMenu(), step));
	}

	static MenuItem item(Menu menu, String text) {
		// Show lets dynamically filled menus build their items before the items are read.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Mnemonic ampersands are removed and the text is matched by prefix, so "Add Task"
			// also matches a longer label that starts with it.
			if (item.getText().replace("&", "").startsWith(text)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text + " in " + Arrays.toString(menu.getItems()));
	}

	static void select(MenuItem item) {
		item.setSelection(true);
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** The control right after the label "label:" in the dialog. */
	static Control field(Composite root, String label) {
		for (Label l : TestSupport.find(root, Label.class)) {
			// Labels carry a trailing colon: field(shell, "Name") looks for "Name:" and returns
			// the control after it.
			if (l.getText().equals(label + ":")) {
				return next(l);
			}
		}
		throw new AssertionError("no field " + label);
	}

	static Control next(Control control) {
		Control[] siblings = control.getParent().getChildren();
		// Relies on each field being added right after its label. A label that is the last child
		// throws ArrayIndexOutOfBoundsException.
		return siblings[Arrays.asList(siblings).indexOf(control) + 1];
	}

	/** Picks the entry of a combo as a user would. */
	static void choose(Control combo, String text) {
		Combo c = (Combo) combo;
		// Entries are compared trimmed, because combo items may carry padding. The Selection event
		// is sent by hand, since a programmatic select fires none.
		int index = Arrays.asList(c.getItems()).stream().map(String::trim).toList().indexOf(text);
		assertTrue(index >= 0, text + " is offered in " + Arrays.toString(c.getItems()));
		c.select(index);
		c.notifyListeners(SWT.Selection, new Event());
	}

	/** Ticks the entry of a multi-select list. */
	static void tick(Control table, String text) {
		for (org.eclipse.swt.widgets.TableItem row : ((Table) table).getItems()) {
			if (row.getText().equals(text)) {
				row.setChecked(true);
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}

	/** Types the text into a date or time field (the CDateTime stand-in's text box). */
	static void type(Control dateTime, String text) {
		((Text) ((Composite) dateTime).getChildren()[0]).setText(text);
	}

	static Locale locale() {
		// The locale in which the dates typed above are formatted.
		return LocaleUtil.getInstance().getPrefLocale();
	}

	/** The HTML editor on the dialog's tab of that name. */
	static HTMLEditor html(Shell shell, String tab) {
		for (CTabFolder folder : TestSupport.find(shell, CTabFolder.class)) {
			for (CTabItem item : folder.getItems()) {
				// Tab titles are compared without the "*" marker and the surrounding spaces.
				if (item.getText().replace("*", "").trim().equals(tab)) {
					// The HTML editor is a Swing component embedded through SWT_AWT. It is reached
					// through the frame's first panel, then that panel's root pane, then the first
					// component of the content pane.
					Frame frame = SWT_AWT.getFrame((Composite) item.getControl());
					JRootPane root = (JRootPane) ((Panel) frame.getComponent(0)).getComponent(0);
					return (HTMLEditor) root.getContentPane().getComponent(0);
				}
			}
		}
		throw new AssertionError("no tab " + tab);
	}
}
