/*
 * Drives the workbench end to end through TestSupport against the server that StandInServer
 * starts, with each test beginning and ending logged out and with the view shown. The tests cover
 * several jobs: opening the view from the OnTime menu, logging in, failed logins and their error
 * dialogs, saving, picking and deleting login profiles, restoring table state after logout or
 * after closing the view, and moving the settings file from the preference page. Dialogs opened by
 * commands are modal, so the answer to each one is registered first with TestSupport.onShell. Its
 * timer then fires inside the dialog's own event loop while the command is still running.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.contributions.DynamicFieldsMenuContribution;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.LoginHandler;
import com.dalveria.ontime.eclipse.preferences.PreferenceUtil;
import com.dalveria.ontime.eclipse.services.IItemDetailService;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.UserProfile;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/** The session jobs: show the view, log in and out, login profiles, and the profile directory preference. */
public class LoginJobsTest {
	/**
	 * The error dialog text expected when the site URL is empty, which must differ from the error
	 * the server gives for a wrong password.
	 */
	private static final String CLIENT_ERROR = "Unable to login to OnTime.";

	/**
	 * Runs both before and after each test, so no session or hidden view carries over to the next
	 * test; logout only runs the command when CommandUtil reports a logged-in state.
	 */
	@BeforeEach
	@AfterEach
	public void loggedOut() throws Exception {
		TestSupport.showView();
		TestSupport.logout();
	}

	@Test
	public void onTimeMenuShowsTheView() throws Exception {
		IWorkbenchPage page = TestSupport.page();
		// The view is hidden first, so the final assertion can only pass if the menu item opened
		// it again.
		page.hideView(page.findView(OntimeView.ID));
		MenuItem onTime = item(page.getWorkbenchWindow().getShell().getMenuBar(), "OnTime");
		item(onTime.getMenu(), "Show OnTime View").notifyListeners(SWT.Selection, new Event());
		assertNotNull(page.findView(OntimeView.ID));
	}

	@Test
	public void loginFillsTheViewAndNamesTheAddCommandsAfterTheServersTypes() throws Exception {
		OntimeView view = TestSupport.login();
		Table table = rows(view);
		assertTrue(TestSupport.find(view.items, Combo.class).get(0).getItemCount() > 0, "project combo");
		assertTrue(TestSupport.find(view.items, Tree.class).get(0).getItemCount() > 0, "project tree");
		// The item filter drop-downs are arrow-style buttons, and at least one of them must be
		// enabled.
		assertTrue(TestSupport.find(view.items, Button.class).stream()
				.anyMatch(b -> (b.getStyle() & SWT.ARROW) != 0 && b.isEnabled()), "item filter menus");
		Menu add = item(table.getMenu(), "Add").getMenu();
		// Covers item types 0 to 3, the four that SessionTest expects from the server; for
		// example, type 0 with singular "Defect" must give an "Add Defect" item.
		for (int type = 0; type < 4; type++) {
			String singular = ServiceUtil.getOnTimeSessionService().getItemType(type).getSingular();
			assertNotNull(item(add, "Add " + singular));
		}
	}

	@Test
	public void failedLoginsShowTheirErrorAndStayLoggedOut() throws Exception {
		// A wrong password reaches the server, so the dialog must show the same error that the
		// session service kept as its login result.
		String serverError = loginError(StandInServer.siteUrl(), TestSupport.USER, "wrong");
		assertEquals(ServiceUtil.getOnTimeSessionService().getLoginResult().getError(), serverError);
		assertNotEquals(CLIENT_ERROR, serverError);
		// An empty site URL gives the plug-in's fixed message instead of a server's message.
		assertEquals(CLIENT_ERROR, loginError("", TestSupport.USER, TestSupport.PASSWORD));
	}

	@Test
	public void loginProfilesAreSavedPickedAndDeleted() throws Exception {
		String site = StandInServer.siteUrl();
		// The first dialog only saves two profiles and is then cancelled, so the profiles reach
		// the settings file without any login.
		inLoginDialog(shell -> {
			saveProfile(shell, "remembered", site, true);
			saveProfile(shell, "forgotten", site, false);
		});
		// Reads the profiles back from the settings file rather than from the dialog; a profile
		// saved without remembering the password keeps its site but has an empty password.
		Map<String, UserProfile> saved = savedProfiles();
		assertEquals(TestSupport.PASSWORD, saved.get("remembered").getPassword());
		assertEquals("", saved.get("forgotten").getPassword());
		assertEquals(site, saved.get("forgotten").getSiteUrl());

		// The lambda runs later on a UI timer and can only write to an effectively final local, so
		// it stores its readings in indexes 0 to 2 of this array.
		String[] filled = new String[4];
		inLoginDialog(shell -> {
			Combo profiles = TestSupport.find(shell, Combo.class).get(0);
			List<Text> texts = TestSupport.find(shell, Text.class);
			pick(profiles, "remembered");
			// The three text fields are site, user and password in that order, the same order
			// saveProfile fills them in.
			filled[0] = texts.get(0).getText() + " " + texts.get(1).getText() + " " + texts.get(2).getText();
			pick(profiles, "forgotten");
			filled[1] = texts.get(2).getText();
			// The first Link deletes the profile picked last, here "forgotten"; the second Link is
			// the Save link that saveProfile uses.
			TestSupport.find(shell, Link.class).get(0).notifyListeners(SWT.Selection, new Event()); // Delete
			filled[2] = String.join(",", profiles.getItems());
		});
		// These checks run after inLoginDialog returns, which means the dialog has already been
		// cancelled.
		assertEquals(site + " " + TestSupport.USER + " " + TestSupport.PASSWORD, filled[0]);
		assertEquals("", filled[1]);
		assertFalse(filled[2].contains("forgotten"));
		// The deletion must also reach the file, and the other profile must stay there.
		assertFalse(savedProfiles().containsKey("forgotten"));
		assertTrue(savedProfiles().containsKey("remembered"));
	}

	@Test
	public void logoutClearsTheViewAndTheNextLoginRestoresItsState() throws Exception {
		Table table = rows(TestSupport.login());
		IItemDetailService items = ServiceUtil.getItemDetailService();
		// as the column header, the Fields menu and the filter menu do
		Display display = table.getDisplay();
		// Sorting and changing columns open a progress shell, so each wait lasts until the shell
		// count drops back to this number.
		int shells = display.getShells().length;
		// A click on the Name header sorts the table, and the sort field is read back once the
		// refresh is over.
		column(table, "Name").notifyListeners(SWT.Selection, new Event());
		TestSupport.waitUntil(() -> display.getShells().length == shells, 30000); // the refresh's progress
		String sortField = items.getSortField();
		// Builds a Fields menu that is never shown and fills it for item type 0; the Release item
		// is checked before the event fires, as it would be after a user's click.
		Menu fields = new Menu(table.getShell());
		new DynamicFieldsMenuContribution().fill(fields, 0);
		MenuItem release = item(fields, "Release");
		release.setSelection(true);
		release.notifyListeners(SWT.Selection, new Event());
		TestSupport.waitUntil(() -> display.getShells().length == shells, 30000);
		int[] order = table.getColumnOrder();
		// Makes the filter at index 1 of item type 0 the active filter for that type.
		int filter = ServiceUtil.getFilterService().getFilters(0).get(1).getFilterId();
		items.setFilterMapEntry(0, filter);

		TestSupport.logout();
		assertFalse(CommandUtil.getInstance().getLoggedInState());
		// Logout disposes the old table, empties the project combo and clears the sort field.
		assertTrue(table.isDisposed());
		assertEquals(0, TestSupport.find(TestSupport.showView().items, Combo.class).get(0).getItemCount());
		assertEquals("", items.getSortField());

		// A fresh login builds a new table, which must get back the sort field, the visible
		// Release column (width above 0), the column order and the filter.
		table = rows(TestSupport.login());
		assertEquals(sortField, items.getSortField());
		assertTrue(column(table, "Release").getWidth() > 0);
		assertTrue(Arrays.equals(order, table.getColumnOrder()));
		assertEquals(filter, items.getFilterByItemType(0));
	}

	@Test
	public void closingTheViewSavesTheTableStateAndOpeningItAgainRestoresIt() throws Exception {
		OntimeView view = TestSupport.login();
		rows(view);
		int filter = ServiceUtil.getFilterService().getFilters(0).get(2).getFilterId();
		ServiceUtil.getItemDetailService().setFilterMapEntry(0, filter);
		// Hiding the view writes the filter map to the "filters" array of the item table settings
		// section, with type 0 first and stored as a string.
		TestSupport.page().hideView(view);
		assertEquals(String.valueOf(filter),
				OnTimePlugin.getDefault().getSettings().getItemTableSection().getArray("filters")[0]);
		// The value is reset to 0, so after the view reopens, the filter can only come from the
		// saved settings.
		ServiceUtil.getItemDetailService().setFilterMapEntry(0, 0);

		// still logged in: the view comes up as a login brings it, with no error on the way
		List<IStatus> errors = new ArrayList<>();
		// Collects every status logged while the view reopens; the finally block removes the
		// listener, so later tests do not feed this list.
		ILogListener log = (status, plugin) -> errors.add(status);
		Platform.addLogListener(log);
		try {
			view = TestSupport.showView();
			rows(view);
		} finally {
			Platform.removeLogListener(log);
		}
		// The message lists the statuses that were collected, so a failure shows which errors were
		// logged.
		assertTrue(errors.stream().noneMatch(status -> status.getSeverity() == IStatus.ERROR), errors.toString());
		assertEquals(filter, ServiceUtil.getItemDetailService().getFilterByItemType(0));
		assertTrue(TestSupport.find(view.items, Combo.class).get(0).getItemCount() > 0, "project combo");
		// Every combo under the view, meaning the project combo and the search box, must be
		// enabled because the session is still open.
		for (Combo combo : TestSupport.find(view.items, Combo.class)) {
			assertTrue(combo.isEnabled(), "project combo and search box");
		}
	}

	@Test
	public void preferencePageMovesTheSettingsFileToTheChosenFolder() throws Exception {
		TestSupport.showView();
		// The settings file path comes from the preference; a forced save makes sure the file
		// exists before the move.
		File before = new File(PreferenceUtil.getUserProfilePath());
		OnTimePlugin.getDefault().forceSaveDialogSettings();
		assertTrue(before.exists());
		// on another file system than the home folder, so a plain rename cannot move the file
		File folder = Files.createTempDirectory(Path.of("/dev/shm"), "ontime").toFile();
		IPreferenceStore store = OnTimePlugin.getDefault().getPreferenceStore();
		try {
			// Replaces the field that shows the current folder (the parent of the settings file)
			// with the new folder, then applies and closes the dialog.
			TestSupport.onShell("Preferences", shell -> {
				for (Text text : TestSupport.find(shell, Text.class)) {
					if (text.getText().equals(before.getParent())) {
						text.setText(folder.getPath());
					}
				}
				TestSupport.click(shell, "Apply and Close");
			});
			// dialog.open blocks until the registered onShell action closes the dialog.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(TestSupport.page().getWorkbenchWindow()
					.getShell(), "com.dalveria.ontime.eclipse.preferences.OnTimePreferencePage", null, null);
			dialog.open();
			assertEquals(folder.getPath(), store.getString("pathPreference"));
			// After a save, the file must be in the new folder and gone from the old one, so it
			// was moved, not copied.
			OnTimePlugin.getDefault().forceSaveDialogSettings();
			assertTrue(new File(folder, "ontime_settings.xml").exists());
			assertFalse(before.exists());
		} finally {
			// Resetting the preference in finally keeps the default folder for later tests; the
			// check after it shows that the reset puts the file back.
			store.setToDefault("pathPreference");
		}
		assertTrue(before.exists());
	}

	/** Runs the Login command, answers its dialog with the action, then cancels it. */
	private static void inLoginDialog(java.util.function.Consumer<Shell> action) throws Exception {
		// The cancel button makes the Login command return without logging in, whatever the action
		// did.
		TestSupport.onShell(Messages.LoginDialog_Title, shell -> {
			action.accept(shell);
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
		});
		TestSupport.execute(LoginHandler.ID);
	}

	private static void saveProfile(Shell shell, String name, String site, boolean rememberPassword) {
		// The profile combo takes the typed profile name; the first check box is the
		// remember-password option.
		TestSupport.find(shell, Combo.class).get(0).setText(name);
		List<Text> texts = TestSupport.find(shell, Text.class);
		texts.get(0).setText(site);
		texts.get(1).setText(TestSupport.USER);
		texts.get(2).setText(TestSupport.PASSWORD);
		TestSupport.find(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get()
				.setSelection(rememberPassword);
		Link save = TestSupport.find(shell, Link.class).get(1);
		// The Save link must use "<a>" markup, so it is shown as a hyperlink.
		assertTrue(save.getText().contains("<a>"), "a link the user can click");
		save.notifyListeners(SWT.Selection, new Event());
	}

	private static void pick(Combo combo, String item) {
		// Combo.select does not send a Selection event, so the event is sent explicitly for the
		// dialog to fill its fields.
		combo.select(Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The profiles as stored in ontime_settings.xml, in the folder the preference names. */
	private static Map<String, UserProfile> savedProfiles() throws Exception {
		// Parses each entry of the "userProfiles" array in the section named after UserProfile's
		// class; entries are keyed by name, so a duplicate name keeps the last one.
		DialogSettings file = new DialogSettings("file");
		file.load(PreferenceUtil.getUserProfilePath());
		Map<String, UserProfile> profiles = new HashMap<>();
		for (String stored : file.getSection(UserProfile.class.getName()).getArray("userProfiles")) {
			UserProfile profile = new UserProfile(stored);
			profiles.put(profile.getName(), profile);
		}
		return profiles;
	}

	/** Logs in with the given values and returns the text of the error dialog that follows. */
	private static String loginError(String site, String user, String password) throws Exception {
		// A one-element array, because the lambda can only write to an effectively final local.
		String[] message = { null };
		TestSupport.onShell("Error", shell -> {
			// Drops empty labels and joins the rest, so only the message text is compared.
			message[0] = TestSupport.find(shell, Label.class).stream().map(Label::getText)
					.filter(text -> !text.isEmpty()).collect(Collectors.joining());
			// OK closes the error dialog, which lets the login call return.
			TestSupport.click(shell, IDialogConstants.OK_LABEL);
		});
		TestSupport.login(site, user, password);
		// After a failed login the session must stay logged out and the project combo must stay
		// empty.
		assertFalse(CommandUtil.getInstance().getLoggedInState());
		assertEquals(0, TestSupport.find(TestSupport.showView().items, Combo.class).get(0).getItemCount());
		return message[0];
	}

	/** The view's item table, once the items have arrived. */
	private static Table rows(OntimeView view) {
		Table table = view.items.getTableViewer().getTable();
		// Runs the event loop for up to 30 s until the first row appears; the test fails if no row
		// appears.
		assertTrue(TestSupport.waitUntil(() -> table.getItemCount() > 0, 30000), "items listed");
		return table;
	}

	private static TableColumn column(Table table, String header) {
		// The header must match exactly; get throws if no column matches.
		return Arrays.stream(table.getColumns()).filter(c -> c.getText().equals(header)).findFirst().get();
	}

	/** The item with that label in the menu, after the menu has been shown. */
	private static MenuItem item(Menu menu, String label) {
		// The Show event lets menus that fill themselves on showing create their items before they
		// are read.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Removes mnemonic ampersands and any text after a tab before comparing; for example,
			// "&Add\tCtrl+A" matches "Add".
			if (item.getText().replace("&", "").split("\t")[0].equals(label)) {
				return item;
			}
		}
		// The failure lists the labels that were found, so a renamed item is easy to spot.
		throw new AssertionError("no menu item " + label + " in "
				+ Arrays.stream(menu.getItems()).map(MenuItem::getText).collect(Collectors.toList()));
	}
}
