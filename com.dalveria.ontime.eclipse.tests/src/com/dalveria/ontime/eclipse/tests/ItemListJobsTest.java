/*
 * Tests the logged-in view's item list by sending SWT events straight to its widgets: tool items,
 * column headers, the project combo and tree, the quick-filter text and drop-down menus. Before
 * each test the server is restarted and a fresh login made. Most actions end in loaded(), which
 * polls the display's shells until the loading shell is gone, so assertions read the table only
 * after a reload. Cells are found by header text through column(). Rows are checked against both
 * the table's text and the list the item detail service last fetched. popup() catches a menu's
 * SWT.Show from a display filter and acts on it from a timer.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;
import org.eclipse.ui.menus.UIElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.FilterItemsHandler;
import com.dalveria.ontime.eclipse.handlers.RefreshDbHandler;
import com.dalveria.ontime.eclipse.handlers.ShowHideProjectTreeHandler;
import com.dalveria.ontime.eclipse.handlers.edit.EditItemNormalHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/**
 * The OnTime view's item list, driven through its toolbar (toolbar:itemtabletoolbar), its column headers and
 * its project tree, against a fresh stand-in server (a new site, so the per-site settings start empty).
 */
public class ItemListJobsTest {
	/**
	 * Tool items are found by these tooltip texts in toolItem(), so a changed tooltip makes the
	 * lookup fail with "no tool item".
	 */
	private static final String TREE = "Show or hide the project tree", FILTERS = "Turn the item filters on or off",
			FIELDS = "Choose the columns shown in the item list", SEARCH = "Search for items", CLEAR = "Clear the search";

	/**
	 * The helpers read view.items, so this is reassigned whenever a test logs in again.
	 */
	private OntimeView view;

	@BeforeEach
	public void login() throws Exception {
		// The restart comes before the login so the login reaches the restarted server; loaded()
		// then waits out the first item load, so every test starts from a full table.
		StandInServer.restart();
		view = TestSupport.login();
		loaded();
	}

	@AfterEach
	public void logout() throws Exception {
		// Logging out here means the next test's login opens a new session on the restarted
		// server.
		TestSupport.logout();
	}

	@Test
	public void refreshReloadsRowsWithTypeIconsAndFormattedValues() throws Exception {
		// The input is emptied first, so the 12 rows counted below must come from the reload, not
		// from the login's load.
		view.items.getTableViewer().setInput(new ArrayList<>());
		// the way AddItemHandler and EditItemHandler run the refresh command after a save
		CommandUtil.getInstance().handleCommand(RefreshDbHandler.ID, null, null);
		// This is checked before loaded() waits, so the loading shell must already be open while
		// the refresh runs.
		assertTrue(loading(), "the loading control shows while the items load");
		loaded();
		// 12 is the full item count for this site; other tests use it to mean "no filter applies".
		assertEquals(12, table().getItemCount());
		TableItem login = row("Name", "Login button does nothing on first click");
		// assertSame requires the very Image instance the plugin returns for that path, not just
		// an equal one.
		assertSame(OnTimePlugin.getDefault().getImage("icons/bug_yellow.gif"), login.getImage(0));
		assertEquals("40%", login.getText(column("% Complete")));
		assertEquals("3/29/24", login.getText(column("Due Date")));
		assertSame(OnTimePlugin.getDefault().getImage("icons/document.gif"), row("Name", "Dark mode").getImage(0));
	}

	@Test
	public void columnHeaderSortsAscendingThenDescending() {
		Comparator<String> byText = String.CASE_INSENSITIVE_ORDER;
		// Each header click makes the server sort. The first check says the table shows rows in
		// the fetched order; the second says that order really is case-insensitive by name.
		click(table().getColumn(column("Name")));
		assertEquals(sent("Name"), cells("Name"), "rows in the order the server sorted them (sr=Name)");
		assertEquals(sorted(cells("Name"), byText), cells("Name"));
		// A second click on the same header reverses the order.
		click(table().getColumn(column("Name")));
		assertEquals(sent("Name"), cells("Name"), "sr=Name DESC");
		assertEquals(sorted(cells("Name"), byText.reversed()), cells("Name"));
		// "% Complete" cells such as "40%" are compared as numbers once the percent sign is
		// stripped, so "100%" sorts after "40%", not before it as text would.
		Comparator<String> byNumber = Comparator.comparing(s -> Integer.valueOf(s.replace("%", "")));
		click(table().getColumn(column("% Complete")));
		assertEquals(sorted(cells("% Complete"), byNumber), cells("% Complete"));
		// The raw PercentComplete values the server sent must already be in numeric order.
		assertEquals(sorted(sent("PercentComplete"), byNumber), sent("PercentComplete"));
	}

	@Test
	public void projectChosenInComboOrTreeShowsItsItems() {
		chooseInCombo("Mobile App");
		// distinct() removes repeats and sorts, so a one-element list means every row is in that
		// project.
		assertEquals(List.of("Mobile App"), distinct(cells("Project")));
		press(toolItem(TREE));
		Tree tree = TestSupport.find(view.items, Tree.class).get(0);
		TreeItem redesign = treeItem(tree.getItems(), "Website Redesign");
		tree.setSelection(redesign);
		// setSelection sends no event, so Selection is notified by hand with event.item set to the
		// chosen node.
		Event event = new Event();
		event.item = redesign;
		tree.notifyListeners(SWT.Selection, event);
		loaded();
		assertEquals(List.of("Website Redesign"), distinct(cells("Project")));
		press(toolItem(TREE));
		// Once the tree is hidden, the combo is shown again and must name the project picked in
		// the tree.
		assertEquals("Website Redesign", projectCombo().getText().trim(), "the combo follows the tree");
		chooseInCombo("All Projects");
		assertEquals(12, table().getItemCount());
	}

	@Test
	public void projectTreeToggleShowsTreeAndHidesCombo() throws Exception {
		SashForm sash = TestSupport.find(view.items, SashForm.class).get(0);
		press(toolItem(TREE));
		assertTrue(treeState());
		assertFalse(projectCombo().isVisible());
		// The tree is the sash's first child; a weight of 0 there means it is collapsed.
		assertTrue(sash.getWeights()[0] > 0, "the tree takes its share of the sash");
		press(toolItem(TREE));
		assertFalse(treeState());
		assertTrue(projectCombo().isVisible());
		assertEquals(0, sash.getWeights()[0]);
	}

	@Test
	public void filterToggleAndPerTypeFiltersChooseTheRows() throws Exception {
		// A one-element array lets the anonymous UIElement store the last icon the command service
		// gave it.
		ImageDescriptor[] icon = new ImageDescriptor[1];
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// Registering the probe for the FilterItemsHandler command means icon updates sent to that
		// command's elements also land in icon[0].
		IElementReference probe = commands.registerElementForCommand(
				ParameterizedCommand.generateCommand(commands.getCommand(FilterItemsHandler.ID), null), iconProbe(icon));
		try {
			// The filter menu opens from the first arrow-style Button. The choice does nothing, so
			// popup only returns the menu once it has items; its submenus are used after that.
			Menu menu = popup(() -> TestSupport.find(view.items, Button.class).stream()
					.filter(b -> (b.getStyle() & SWT.ARROW) != 0).findFirst().get().notifyListeners(SWT.Selection, new Event()),
					shown -> { });
			choose(item(menu, "Defect Filters").getMenu(), "Hide all Defects");
			assertEquals(12, table().getItemCount(), "filters are off: nothing changes yet");
			// Filters on: defects (item type 0) drop out of the fetched items and the table goes
			// from 12 to 8 rows, so four defects were hidden. That matches the 4 counted once they
			// are shown again.
			press(toolItem(FILTERS));
			assertEquals(OnTimePlugin.getImageDescriptor("icons/funnel_delete.png"), icon[0]);
			assertTrue(ServiceUtil.getItemDetailService().getItems().stream().noneMatch(i -> i.getItemType() == 0));
			assertEquals(8, table().getItemCount());
			choose(item(menu, "Feature Filters").getMenu(), "My Features");
			loaded();
			assertEquals(List.of("Administrator"), distinct(rows(i -> i.getItemType() == 1, "Assigned To")));
			choose(item(menu, "Defect Filters").getMenu(), "Show all Defects");
			loaded();
			assertEquals(4, rows(i -> i.getItemType() == 0, "Name").size());
			press(toolItem(FILTERS));
			assertEquals(OnTimePlugin.getImageDescriptor("icons/funnel.png"), icon[0]);
			assertEquals(12, table().getItemCount());
		} finally {
			// Unregistering in finally stops the probe outliving the test when an assertion fails.
			commands.unregisterElement(probe);
		}
	}

	@Test
	public void searchAsksTheServerAndKeepsHistory() {
		// The search box is whichever Combo is not the project combo.
		Combo search = TestSupport.find(view.items, Combo.class).stream().filter(c -> c != projectCombo()).findFirst().get();
		search.setText("export");
		press(toolItem(SEARCH));
		// The search goes to the server, and only names containing "export" come back.
		assertEquals(List.of("Export to CSV", "Report export times out"), distinct(cells("Name")));
		assertEquals(List.of("export"), Arrays.asList(search.getItems()), "the search joins the history");
		press(toolItem(CLEAR));
		assertEquals("", search.getText());
		assertEquals(12, table().getItemCount());
		// Clearing brings back all 12 rows but keeps the term in the history.
		assertEquals(List.of("export"), Arrays.asList(search.getItems()));
	}

	@Test
	public void quickFilterFiltersLoadedRowsAndMarksMatches() {
		// The list is kept so assertSame can later prove the quick filter made no new fetch.
		List<IItemDetail> fetched = ServiceUtil.getItemDetailService().getItems();
		Text quick = TestSupport.find(view.items, Text.class).get(0);
		quick.setText("Web");
		// setText alone sends no key event, and the filter reacts to KeyUp, so one is notified by
		// hand.
		quick.notifyListeners(SWT.KeyUp, new Event());
		assertSame(fetched, ServiceUtil.getItemDetailService().getItems(), "no new request");
		assertFalse(loading());
		assertEquals(List.of("Website", "Website Redesign"), distinct(cells("Project")));
		// Each cell's highlight ranges are stored on the row under this key plus the column index.
		// One range with start 0 and length 3 marks "Web" at the start of the project name.
		StyleRange[] marks = (StyleRange[]) table().getItem(0).getData("org.eclipse.jfacestyled_label_key_" + column("Project"));
		assertEquals(1, marks.length);
		assertEquals(0, marks[0].start);
		assertEquals(3, marks[0].length);
		quick.setText("");
		quick.notifyListeners(SWT.KeyUp, new Event());
		assertEquals(12, table().getItemCount());
	}

	@Test
	public void fieldsMenuShowsAndHidesColumnAndItsField() {
		TableColumn cost = table().getColumn(column("Cost"));
		// Cost is a column that exists but is hidden with width 0; showing it gives it a positive
		// width.
		assertEquals(0, cost.getWidth());
		toggleField("Cost");
		assertTrue(cost.getWidth() > 0);
		assertEquals("$1,200.50", row("Name", "Dark mode").getText(column("Cost")));
		toggleField("Cost");
		assertEquals(0, cost.getWidth());
		// Once the column is hidden, the fetched items carry no Cost value, so the field leaves
		// the request, not just the view.
		assertTrue(ServiceUtil.getItemDetailService().getItems().stream().allMatch(i -> i.get("Cost") == null),
				"the field is no longer requested");
	}

	@Test
	public void choicesComeBackAtNextLoginForThatSiteAndUser() throws Exception {
		// One choice of each kind is made before logout: project, sort, filters on, Cost shown,
		// the search "dark" in history, the quick text "a", and the tree shown.
		chooseInCombo("Mobile App");
		click(table().getColumn(column("Name")));
		press(toolItem(FILTERS));
		toggleField("Cost");
		Combo search = TestSupport.find(view.items, Combo.class).stream().filter(c -> c != projectCombo()).findFirst().get();
		search.setText("dark");
		press(toolItem(SEARCH));
		press(toolItem(CLEAR));
		Text quick = TestSupport.find(view.items, Text.class).get(0);
		quick.setText("a");
		quick.notifyListeners(SWT.KeyUp, new Event());
		press(toolItem(TREE));

		TestSupport.logout();
		TestSupport.login(StandInServer.siteUrl(), "jdoe", "jdoe");
		// Waiting for the logged-in state first keeps loaded() from returning before loading has
		// even begun.
		TestSupport.waitUntil(() -> CommandUtil.getInstance().getLoggedInState(), 30000);
		loaded();
		assertEquals(12, table().getItemCount(), "another user starts from the defaults");
		assertEquals(0, table().getColumn(column("Cost")).getWidth());
		TestSupport.logout();

		// Back as the default user; view is reassigned because the helpers read view.items.
		view = TestSupport.login();
		loaded();
		assertEquals(List.of("Mobile App"), distinct(cells("Project")));
		assertTrue(treeState());
		assertTrue(ServiceUtil.getItemDetailService().getApplyFilters());
		assertTrue(table().getColumn(column("Cost")).getWidth() > 0);
		assertEquals("Name", ServiceUtil.getItemDetailService().getSortField());
		// quick and search are the widgets found before the logout, not new lookups.
		assertEquals("a", quick.getText());
		assertEquals(List.of("dark"), Arrays.asList(search.getItems()));
		toggleField("Cost");
		assertEquals(0, table().getColumn(column("Cost")).getWidth(), "the Fields menu acts on this login's table");
	}

	@Test
	public void toolbarActsOnItemListAfterATableInTheItemDialogHadFocus() throws Exception {
		// Selecting the first fetched item gives the edit handler an item to open in its dialog.
		view.items.getTableViewer().setSelection(new StructuredSelection(ServiceUtil.getItemDetailService().getItems().get(0)));
		// The shell handler is set up before the handler runs. Inside the dialog, focus goes to a
		// table inside an AbstractTableViewerControl, then Cancel closes it.
		TestSupport.onShell("Edit", shell -> {
			TestSupport.find(shell, Table.class).stream().filter(ItemListJobsTest::inTableControl).findFirst().get()
					.notifyListeners(SWT.FocusIn, new Event());
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
		});
		TestSupport.execute(EditItemNormalHandler.ID);
		loaded();
		Combo search = TestSupport.find(view.items, Combo.class).stream().filter(c -> c != projectCombo()).findFirst().get();
		search.setText("export");
		press(toolItem(SEARCH));
		Text quick = TestSupport.find(view.items, Text.class).get(0);
		quick.setText("CSV");
		quick.notifyListeners(SWT.KeyUp, new Event());
		// The search and the quick filter must still act on the view's list, leaving just one row.
		assertEquals(List.of("Export to CSV"), cells("Name"));
	}

	// ---- helpers

	private Table table() {
		// The table is read from view on every call, so it follows view after a new login.
		return view.items.getTableViewer().getTable();
	}

	/**
	 * The exact header text gives the creation index of the column; an unknown header fails with
	 * an AssertionError.
	 */
	private int column(String header) {
		TableColumn[] columns = table().getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getText().equals(header)) {
				return i;
			}
		}
		throw new AssertionError("no column " + header);
	}

	private List<String> cells(String header) {
		int column = column(header);
		return Arrays.stream(table().getItems()).map(item -> item.getText(column)).toList();
	}

	private TableItem row(String header, String text) {
		int column = column(header);
		// findFirst().get() throws NoSuchElementException when no cell in that column has the
		// text.
		return Arrays.stream(table().getItems()).filter(item -> item.getText(column).equals(text)).findFirst().get();
	}

	private List<String> rows(java.util.function.Predicate<IItemDetail> which, String header) {
		int column = column(header);
		// Each row's data is cast to IItemDetail, so the predicate tests the model item, not the
		// shown text.
		return Arrays.stream(table().getItems()).filter(item -> which.test((IItemDetail) item.getData()))
				.map(item -> item.getText(column)).toList();
	}

	private static List<String> distinct(List<String> values) {
		// For example, "Website", "Website", "Website Redesign" becomes ["Website", "Website
		// Redesign"].
		return values.stream().distinct().sorted().toList();
	}

	private static List<String> sorted(List<String> values, Comparator<String> order) {
		return values.stream().sorted(order).toList();
	}

	/** That value of the rows, in the order the server sent them. */
	private static List<String> sent(String field) {
		// get takes server field names such as PercentComplete, not column headers.
		return ServiceUtil.getItemDetailService().getItems().stream().map(i -> i.get(field)).toList();
	}

	private static boolean inTableControl(Control control) {
		// Walks up the parent chain; true if the control or any ancestor is an
		// AbstractTableViewerControl, false once getParent() gives null.
		return control != null && (control instanceof AbstractTableViewerControl || inTableControl(control.getParent()));
	}

	private static boolean loading() {
		for (Shell shell : Display.getCurrent().getShells()) {
			// The loading shell is recognised by the class name of its first child; disposed or
			// hidden shells are skipped.
			if (!shell.isDisposed() && shell.isVisible() && shell.getChildren().length > 0
					&& shell.getChildren()[0].getClass().getSimpleName().equals("Stage1LoadingProgress")) {
				return true;
			}
		}
		return false;
	}

	private static void loaded() {
		// Fails if loading has not ended within 30000 ms.
		assertTrue(TestSupport.waitUntil(() -> !loading(), 30000), "the items loaded");
	}

	private static void click(TableColumn header) {
		header.notifyListeners(SWT.Selection, new Event());
		// A header click starts a server sort, so the helper waits for it to finish.
		loaded();
	}

	private ToolItem toolItem(String tooltip) {
		for (ToolBar bar : TestSupport.find(view.items, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (tooltip.equals(item.getToolTipText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no tool item " + tooltip);
	}

	/** Clicks a tool item as a user would (a toggle item flips its checked state first). */
	private static void press(ToolItem item) {
		if ((item.getStyle() & SWT.CHECK) != 0) {
			item.setSelection(!item.getSelection());
		}
		item.notifyListeners(SWT.Selection, new Event());
		loaded();
	}

	private static boolean treeState() {
		// Reads the Boolean toggle state that ShowHideProjectTreeHandler's command keeps for the
		// tree.
		return (Boolean) CommandUtil.getInstance().getCommand(ShowHideProjectTreeHandler.ID)
				.getState("org.eclipse.ui.commands.toggleState").getValue();
	}

	private Combo projectCombo() {
		// The project combo is the one that lists "All Projects".
		return TestSupport.find(view.items, Combo.class).stream()
				.filter(c -> Arrays.asList(c.getItems()).contains("All Projects")).findFirst().get();
	}

	private void chooseInCombo(String project) {
		Combo combo = projectCombo();
		combo.select(Arrays.stream(combo.getItems()).map(String::trim).toList().indexOf(project));
		combo.notifyListeners(SWT.Selection, new Event());
		loaded();
	}

	private static TreeItem treeItem(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			// Depth-first search in pre-order; the first match wins, and null means no node has
			// that text.
			TreeItem found = item.getText().equals(text) ? item : treeItem(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs the opening action and, once the pop-up menu it shows holds items, the choice on that menu (from within
	 * the menu's own event loop when the opener runs one), then closes the menu.
	 */
	private static Menu popup(Runnable open, java.util.function.Consumer<Menu> choice) {
		Display display = Display.getCurrent();
		Menu[] shown = new Menu[1];
		boolean[] done = new boolean[1];
		// Only the first Menu shown is kept, so submenus shown later do not replace the top-level
		// menu.
		Listener show = e -> shown[0] = shown[0] == null && e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		display.addFilter(SWT.Show, show);
		// The timer reruns itself every 100 ms until the menu has items, then runs the choice,
		// hides the menu and sets done.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				if (shown[0] == null || shown[0].getItemCount() == 0) {
					display.timerExec(100, this);
					return;
				}
				choice.accept(shown[0]);
				shown[0].setVisible(false);
				done[0] = true;
			}
		});
		try {
			open.run();
			// Fails if the menu did not appear with items and the choice did not run within 5000
			// ms.
			assertTrue(TestSupport.waitUntil(() -> done[0], 5000), "menu shown");
		} finally {
			// The filter is removed in finally so later Show events are not caught.
			display.removeFilter(SWT.Show, show);
		}
		return shown[0];
	}

	private static MenuItem item(Menu menu, String text) {
		return Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
	}

	/** Picks a radio item as GTK does: the checked one is unchecked, then the new one checked. */
	private static void choose(Menu menu, String text) {
		MenuItem chosen = item(menu, text);
		for (MenuItem other : menu.getItems()) {
			// The unchecked sibling gets its own Selection event, so radio listeners also see the
			// deselection.
			if (other != chosen && other.getSelection()) {
				other.setSelection(false);
				other.notifyListeners(SWT.Selection, new Event());
			}
		}
		chosen.setSelection(true);
		chosen.notifyListeners(SWT.Selection, new Event());
		loaded();
	}

	/** Opens the Fields drop-down and clicks the check item of that column. */
	private void toggleField(String header) {
		ToolItem fields = toolItem(FIELDS);
		popup(() -> {
			Event arrow = new Event();
			// detail ARROW marks a click on the drop-down arrow of the tool item, which opens its
			// menu rather than running its main action.
			arrow.detail = SWT.ARROW;
			fields.notifyListeners(SWT.Selection, arrow);
		}, menu -> {
			MenuItem item = item(menu, header);
			// The check item is flipped before notifying, as a real click would do.
			item.setSelection(!item.getSelection());
			item.notifyListeners(SWT.Selection, new Event());
		});
		loaded();
	}

	private static UIElement iconProbe(ImageDescriptor[] icon) {
		// Only setIcon records anything; the other callbacks are ignored.
		return new UIElement(PlatformUI.getWorkbench()) {
			@Override
			public void setText(String text) {
			}

			@Override
			public void setTooltip(String text) {
			}

			@Override
			public void setIcon(ImageDescriptor desc) {
				icon[0] = desc;
			}

			@Override
			public void setDisabledIcon(ImageDescriptor desc) {
			}

			@Override
			public void setHoverIcon(ImageDescriptor desc) {
			}

			@Override
			public void setChecked(boolean checked) {
			}
		};
	}
}
