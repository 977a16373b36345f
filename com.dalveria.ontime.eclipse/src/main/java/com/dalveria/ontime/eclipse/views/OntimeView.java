package com.dalveria.ontime.eclipse.views;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.AbstractTableViewerControl;
import com.dalveria.ontime.eclipse.controls.ItemDetailsTable;
import com.dalveria.ontime.eclipse.listeners.LocaleChangeListener;
import com.dalveria.ontime.eclipse.listeners.UserProfilePathChangeListener;
import com.dalveria.ontime.eclipse.providers.SelectionProviderIntermediate;
import com.dalveria.ontime.eclipse.util.CommandUtil;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * View to display list of records in table A view is available to display the records present in view layout.
 */

public class OntimeView extends ViewPart implements IPartListener {

	public static final String ID = "com.dalveria.ontime.eclipse.views.OntimeView";
	public ItemDetailsTable items;
	/**
	 * These fields are static, so all instances of the view share the selection provider and the
	 * current table.
	 */
	private static SelectionProviderIntermediate selectionProviderIntermediate;
	private static AbstractTableViewerControl currentTableControl;
	LocaleChangeListener localeChangeListener = new LocaleChangeListener();
	UserProfilePathChangeListener userProfilePathChangeListener = new UserProfilePathChangeListener();

	@Override
	public void createPartControl(Composite parent) {
		CommandUtil.getInstance().init(this);

		items = new ItemDetailsTable(parent, SWT.BORDER | SWT.NO_REDRAW_RESIZE, this, false);
		
		// This must be assigned before setSelectionProvider(items) runs, because that method
		// delegates through it and would throw NullPointerException otherwise.
		selectionProviderIntermediate = new SelectionProviderIntermediate();
		
		setSelectionProvider(items);

		// The site holds this fixed intermediary, so other views keep following the selection
		// while the current table behind it changes.
		getSite().setSelectionProvider(selectionProviderIntermediate);

		addPreferenceListeners();
		// In this workbench partClosed would only arrive after the widgets are disposed. A parent
		// hears of its own disposal before its children, so the view's close is handled there.
		parent.addListener(SWT.Dispose, event -> partClosed(this));
		// Opened while logged in, the view comes up as a login brings it: the state is fired again, so
		// the item table and its toolbar controls run their login runnables.
		if (CommandUtil.getInstance().getLoggedInState()) {
			CommandUtil.getInstance().loggedInSourceProvider.initLoggedInState(true);
		}
	}

	private void addPreferenceListeners() {
		OnTimePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(localeChangeListener);
		OnTimePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(userProfilePathChangeListener);
	}

	private void removePreferenceListeners() {
		OnTimePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(localeChangeListener);
		OnTimePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(userProfilePathChangeListener);
	}

	/**
	 * Sets selection provider which will be used by other views to perform the required action and updates current table control
	 * @param currentControl
	 */
	public static void setSelectionProvider(AbstractTableViewerControl currentControl) {
		// Precondition: createPartControl must already have run. Otherwise
		// selectionProviderIntermediate is null.
		OntimeView.currentTableControl = currentControl;
		selectionProviderIntermediate.setSelectionProviderDelegate(currentControl.getTableViewer());
	}
	/**
	 * Sets selection to active view
	 * @param selection
	 */
	public static void setSelection(Object selection) {
		selectionProviderIntermediate.setSelection((ISelection) selection);
	}
	
	public static AbstractTableViewerControl getCurrentTableControl() {
		return currentTableControl;
	}

	/**
	 * To get the selected item in the table
	 * @return
	 */
	public static ISelection getCurrentSelection() {
		return selectionProviderIntermediate.getSelection();
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Undoes the registrations made in createPartControl, so the preference store stops
		// calling this view's listeners after it is disposed.
		removePreferenceListeners();
		super.dispose();
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		// Table state is saved only when this view itself closes, and only while logged in: a logout
		// has already saved it and cleared the table. Disposing the table releases its listeners and
		// toolbar contributions, which SWT's disposal of the parent would not.
		if (part == OntimeView.this) {
			if (CommandUtil.getInstance().getLoggedInState()) {
				items.saveState();
			}
			items.dispose();
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
	}
}
