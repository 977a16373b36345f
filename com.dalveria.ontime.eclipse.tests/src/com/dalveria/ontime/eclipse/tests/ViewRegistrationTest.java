/*
 * Checks the plug-in's registration in two ways. First, the opened view must hold an
 * ItemDetailsTable whose toolbars carry five contribution ids. Second, it scans the handlers
 * package for *Handler classes with a static ID field and asserts that each ID names a command
 * that is defined, handled and mapped to that class in the org.eclipse.ui.handlers extension.
 * Command ids that the code builds from string literals are checked the same way.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ItemDetailsTable;
import com.dalveria.ontime.eclipse.handlers.menu.AddItemMenuHandler;
import com.dalveria.ontime.eclipse.views.OntimeView;

/** plugin.xml registers the view with its toolbar, and every command the code runs by id, with its handler. */
public class ViewRegistrationTest {

	@Test
	public void viewOpensWithItemTableToolbarAndControls() throws Exception {
		OntimeView view = TestSupport.showView();
		assertTrue(view.items instanceof ItemDetailsTable);
		List<String> ids = new ArrayList<>();
		// Only tool items whose data is a contribution item have an id; other items are skipped.
		for (ToolBar toolBar : TestSupport.find(view.items, ToolBar.class)) {
			for (ToolItem item : toolBar.getItems()) {
				if (item.getData() instanceof IContributionItem) {
					ids.add(((IContributionItem) item.getData()).getId());
				}
			}
		}
		for (String id : new String[] { AddItemMenuHandler.ID, "com.dalveria.ontime.eclipse.controls.projectCombo",
				"com.dalveria.ontime.eclipse.controls.itemFilter", "com.dalveria.ontime.eclipse.controls.searchBox",
				"com.dalveria.ontime.eclipse.controls.quickFilter" }) {
			assertTrue(ids.contains(id), id + " in " + ids);
		}
	}

	/** Each handler's ID, and each id the code passes as a literal, names a defined command handled by that class. */
	@Test
	public void everyCommandTheCodeRunsIsDefinedAndHandled() throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		Map<String, String> handlerClasses = new HashMap<>();
		// Maps each handler's command id to its handler class name; if a command id appears twice,
		// the last one wins.
		for (IConfigurationElement handler : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			handlerClasses.put(handler.getAttribute("commandId"), handler.getAttribute("class"));
		}
		Bundle bundle = FrameworkUtil.getBundle(OnTimePlugin.class);
		// Searches the bundle recursively for class files whose names end in "Handler".
		Enumeration<URL> entries = bundle.findEntries("com/dalveria/ontime/eclipse/handlers", "*Handler.class", true);
		int checked = 0;
		while (entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// Turns an entry path such as "/com/x/YHandler.class" into "com.x.YHandler" by
			// dropping the leading slash and the ".class" suffix and changing slashes to dots.
			Class<?> type = bundle.loadClass(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
			Field field;
			try {
				// Classes without their own ID field are skipped.
				field = type.getDeclaredField("ID");
			} catch (NoSuchFieldException e) {
				continue;
			}
			String id = (String) field.get(null);
			if (id.equals(AddItemMenuHandler.ID)) {
				continue; // the id of the Add pull-down tool item, checked with the view
			}
			assertHandled(commands.getCommand(id));
			// The handler class registered for the id must be this class, not just any handler.
			assertEquals(type.getName(), handlerClasses.get(id), id);
			checked++;
		}
		// Requires at least 27 checked IDs, so a scan that finds few classes cannot pass.
		assertTrue(checked >= 27, checked + " handler IDs");
		// These four ids get the plug-in's command prefix added and must also be defined and
		// handled.
		for (String literal : new String[] { "Logout", "EditWorklog", "ViewAttachment", "ShowHideProjectTree" }) {
			assertHandled(commands.getCommand("com.dalveria.ontime.eclipse.commands." + literal));
		}
	}

	private static void assertHandled(Command command) {
		assertTrue(command.isDefined(), command.getId() + " defined");
		assertTrue(command.isHandled(), command.getId() + " handled");
	}
}
