package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.settings.Globals;

import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboControlFactory {
	
	public static Combo createCombo(Composite parent, boolean readOnly, boolean enabled) {
		
		// Without READ_ONLY the user can type text that matches no item.
		int style = readOnly 
						   ? SWT.DROP_DOWN | SWT.READ_ONLY
						   : SWT.DROP_DOWN;
		
		Combo combo = new Combo(parent, style);
		combo.setEnabled(enabled);
		// Up to 20 entries show before the drop-down scrolls; the viewer overloads use the same
		// limit.
		combo.setVisibleItemCount(Globals.COMBO_VISIBLE_ITEMS_SIZE);
		
		return combo;
	}
	
	/**
	 * Will create a combo viewer.
	 * 
	 * @param parent - The parent widget of the combo
	 * @param contentProvider - The content provider of the combo
	 * @return - The newly created combo viewer
	 */
	public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider) {
		
		// A null input and index -1 mean neither is applied, leaving an empty viewer with no
		// selection.
		return createComboViewer(parent, contentProvider, null, -1);
	}
	
	/**
	 * Will create a combo viewer.
	 * 
	 * @param parent - The parent widget of the combo
	 * @param contentProvider - The content provider of the combo
	 * @param input - The input
	 * @param selection - The selection
	 * @return - The newly created combo viewer
	 */
	public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider, List<T> input, int selection) {
		
		// Unlike createCombo, viewers are always read-only.
		ComboViewer comboViewer = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboViewer.setContentProvider(contentProvider);
		
		if (input != null) 
			comboViewer.setInput(input);
		
		// -1 means no selection. Selecting after setInput makes the index refer to the items just
		// loaded.
		if (selection != -1) 
			comboViewer.getCombo().select(selection);
		
		comboViewer.getCombo().setVisibleItemCount(Globals.COMBO_VISIBLE_ITEMS_SIZE);
		return comboViewer;
	}
	
	/**
	 * Will create a combo viewer with selection listener.
	 * 
	 * @param parent - The parent widget of the combo
	 * @param contentProvider - The content provider of the combo
	 * @param input - The input
	 * @param selection - The selection
	 * @param listener - The selection listener
	 * @return - The newly created combo viewer
	 */
	public static <T> ComboViewer createComboViewer(Composite parent, IStructuredContentProvider contentProvider, List<T> input, int selection, ISelectionChangedListener listener) {
		
		ComboViewer comboViewer = createComboViewer(parent, contentProvider, input, selection);
		comboViewer.addSelectionChangedListener(listener);
		return comboViewer;
	}
}
