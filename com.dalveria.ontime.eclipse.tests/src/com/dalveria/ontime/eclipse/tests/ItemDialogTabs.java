package com.dalveria.ontime.eclipse.tests;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.edit.EditItemNormalHandler;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/**
 * Opens an item's dialog from the OnTime view as a user does (select the row, Edit Item), runs a body on
 * its tabs, then cancels the dialog; answers the native file dialogs by typing on the keyboard.
 */
final class ItemDialogTabs {

	interface Body {
		void run(Shell dialog) throws Exception;
	}

	private ItemDialogTabs() {
	}

	/** Logs in as the user, selects the item in the view, opens its edit dialog and runs the body in it. */
	static void edit(String user, int type, int id, Body body) throws Exception {
		edit(user, type, id, IDialogButtonNames.CANCEL, body);
	}

	/** As edit, closing the dialog with the given button. */
	static void edit(String user, int type, int id, String closeButton, Body body) throws Exception {
		TestSupport.login(StandInServer.siteUrl(), user, user);
		TestSupport.waitUntil(() -> CommandUtil.getInstance().getLoggedInState(), 30000);
		OntimeView view = TestSupport.showView();
		TableViewer grid = view.items.getTableViewer();
		IItemDetail[] row = { null };
		TestSupport.waitUntil(() -> {
			for (TableItem item : grid.getTable().getItems()) {
				IItemDetail detail = (IItemDetail) item.getData();
				if (detail != null && detail.getItemType() == type && detail.getItemId() == id) {
					row[0] = detail;
				}
			}
			return row[0] != null;
		}, 30000);
		grid.setSelection(new StructuredSelection(row[0]), true);
		Throwable[] failure = { null };
		boolean[] opened = { false };
		TestSupport.onShell("Edit ", shell -> {
			opened[0] = true;
			try {
				active(shell);
				body.run(shell);
			} catch (Throwable t) {
				t.printStackTrace();
				failure[0] = t;
			} finally {
				TestSupport.click(shell, closeButton);
			}
		});
		TestSupport.execute(EditItemNormalHandler.ID);
		// the focus goes back to the item grid, which becomes the view's current table again
		grid.getTable().notifyListeners(SWT.FocusIn, new Event());
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
		if (!opened[0]) {
			throw new AssertionError("the item dialog did not open");
		}
	}

	/**
	 * Waits until the dialog is the active shell again, as it is by the time a user clicks in it: it shows
	 * up while still opening, and the commands take the active shell.
	 */
	static void active(Shell dialog) {
		TestSupport.waitUntil(() -> dialog.getDisplay().getActiveShell() == dialog, 10000);
	}

	static void edit(int type, int id, Body body) throws Exception {
		edit(TestSupport.USER, type, id, body);
	}

	/** Brings the tab of the table to the front and puts the focus in the table, as a click on it does. */
	static <T extends AbstractTableViewerControl> T show(Shell dialog, Class<T> type) {
		T table = TestSupport.find(dialog, type).get(0);
		CTabFolder folder = TestSupport.find(dialog, CTabFolder.class).get(0);
		for (CTabItem tab : folder.getItems()) {
			if (tab.getControl() == table) {
				folder.setSelection(tab);
				Event event = new Event();
				event.item = tab;
				folder.notifyListeners(SWT.Selection, event);
			}
		}
		table.getTableViewer().getTable().notifyListeners(SWT.FocusIn, new Event());
		return table;
	}

	/** Selects the row as a click does. */
	static Object select(AbstractTableViewerControl table, int row) {
		Object element = table.getTableViewer().getElementAt(row);
		table.getTableViewer().setSelection(new StructuredSelection(element), true);
		return element;
	}

	/** The text of one column in every row. */
	static List<String> column(AbstractTableViewerControl table, int column) {
		List<String> texts = new ArrayList<>();
		for (TableItem item : table.getTableViewer().getTable().getItems()) {
			texts.add(item.getText(column));
		}
		return texts;
	}

	static boolean enabled(String commandId) {
		return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId).isEnabled();
	}

	/**
	 * Once the native file dialog has had time to open, types the path and Enter: into the name field of a
	 * save dialog (all of it selected first), into the location field (Ctrl+L) of an open dialog.
	 */
	static void answerFileDialog(String path, boolean save) {
		Display display = Display.getCurrent();
		display.timerExec(3000, () -> {
			key(display, SWT.CTRL, true);
			type(display, save ? 'a' : 'l');
			key(display, SWT.CTRL, false);
		});
		display.timerExec(3500, () -> {
			for (char c : path.toCharArray()) {
				if (Character.isUpperCase(c)) {
					key(display, SWT.SHIFT, true);
				}
				type(display, Character.toLowerCase(c));
				if (Character.isUpperCase(c)) {
					key(display, SWT.SHIFT, false);
				}
			}
		});
		display.timerExec(4500, () -> {
			key(display, SWT.CR, true);
			key(display, SWT.CR, false);
		});
	}

	/**
	 * Once the native message box has had time to open, gives it the keyboard focus (under Xvfb no window
	 * manager does) and presses the keys: Tab moves from Cancel to No, then Yes.
	 */
	static void answerMessageBox(int... keyCodes) {
		Display display = Display.getCurrent();
		display.timerExec(2000, () -> {
			try {
				long windows = (Long) gtk("gtk.GTK", "gtk_window_list_toplevels");
				for (int i = 0; i < (Integer) gtk("gtk.OS", "g_list_length", windows); i++) {
					long window = (Long) gtk("gtk.OS", "g_list_nth_data", windows, i);
					if ((Boolean) gtk("gtk.GTK", "gtk_window_get_modal", window) && display.findWidget(window) == null) {
						gtk("gtk.GDK", "gdk_window_focus", gtk("gtk3.GTK3", "gtk_widget_get_window", window), 0);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		for (int i = 0; i < keyCodes.length; i++) {
			int keyCode = keyCodes[i];
			display.timerExec(2300 + 200 * i, () -> {
				key(display, keyCode, true);
				key(display, keyCode, false);
			});
		}
	}

	/** Calls a static method of SWT's own GTK binding. */
	private static Object gtk(String type, String method, Object... args) throws ReflectiveOperationException {
		for (Method m : Display.class.getClassLoader().loadClass("org.eclipse.swt.internal." + type).getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static void type(Display display, char c) {
		for (int kind : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event event = new Event();
			event.type = kind;
			event.character = c;
			display.post(event);
		}
	}

	private static void key(Display display, int keyCode, boolean down) {
		Event event = new Event();
		event.type = down ? SWT.KeyDown : SWT.KeyUp;
		event.keyCode = keyCode;
		display.post(event);
	}

	static final String OK = IDialogConstants.OK_LABEL;
}
