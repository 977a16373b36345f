/*
 * Starts adding a feature item by setting the feature type before handing control to
 * AddItemHandler's dialog flow. As an element updater, it also rewrites its menu label with the
 * session's name for that type.
 */
package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.CommandUtil;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class AddFeatureHandler extends AddItemHandler implements
		IElementUpdater {

	public static String ID =
			"com.dalveria.ontime.eclipse.commands.AddFeature";

	public AddFeatureHandler() {
		// The parent constructor looks up the current project provider, which execute later reads
		// for the project id.
		super();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Type index 1, which matches the lookup in updateElement.
		itemType = Globals.FEATURE;
		super.execute(event);
		// The parent's return value is dropped, so the command always yields null.
		return null;
	}

	/**
	 * Replaces {s_feature} with the singular name for type 1, only while logged in.
	 */
	public void updateElement(UIElement element, Map parameters) {
		if (CommandUtil.getInstance().getLoggedInState()) {
			String singular =
					ServiceUtil.getOnTimeSessionService()
							.getItemType(Globals.FEATURE).getSingular();
			// If the command name were "New {s_feature}" and the singular were "Story", the label
			// would become "New Story".
			element.setText(CommandUtil.getInstance().getCommandName(ID)
					.replace("{s_feature}", singular));
		}
	}

}
