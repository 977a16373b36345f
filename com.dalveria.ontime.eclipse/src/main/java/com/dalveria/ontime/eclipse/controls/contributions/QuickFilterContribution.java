/*
 * Adds a labelled 150-pixel text box to the workbench toolbar that filters the OntimeView item
 * table locally as the user types. Each key release re-filters the table and stores the text in
 * settings. On login the box is enabled, the stored text is put back and the filter reapplied; on
 * logout it is only disabled, leaving the text in place.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.controls.ItemDetailsTable;
import com.dalveria.ontime.eclipse.listeners.LoggedInListener;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class QuickFilterContribution extends WorkbenchWindowControlContribution {
	private static final String QUICK_FILTER_LABEL = Messages.QuickFilterContribution_QuickFilter_Label_Text;
	private ToolBar toolbar;
	private ToolItem quickSearchFilterLabelItem;
	private Label quickSearchFilterLabel;
	private ToolItem quickSearchFilterItem;
	private Text quickSearchFilter;
	private OnTimeSettings settings;
	
	Runnable loginRunnable = new Runnable() {
		public void run() {
			// Enabling first, then restoreSettings, which refills the text and reruns the filter
			// so the table matches the stored text right after login.
			updateEnabledState(true);
			restoreSettings();
		}
	};

	Runnable logoutRunnable = new Runnable() {
		public void run() {
			updateEnabledState(false);
		}
	};

	LoggedInListener loggedInListener = new LoggedInListener(loginRunnable, logoutRunnable);
	
	public QuickFilterContribution() {
		super();
	}

	public QuickFilterContribution(String id) {
		super(id);
	}

	protected Control createControl(Composite parent) {
		settings = OnTimePlugin.getDefault().getSettings();
		
		toolbar = new ToolBar(parent, SWT.NONE);
		quickSearchFilterLabelItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		quickSearchFilterLabel = ControlFactory.createLabel(toolbar, MessageFormat.format("{0}: ", QUICK_FILTER_LABEL), SWT.NONE); //$NON-NLS-1$
		quickSearchFilterLabel.pack();
		quickSearchFilterLabelItem.setWidth(quickSearchFilterLabel.getSize().x);
		quickSearchFilterLabelItem.setControl(quickSearchFilterLabel);
		
		quickSearchFilterItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		quickSearchFilterItem.setWidth(150);
		quickSearchFilter = ControlFactory.createSearchTextBox(toolbar, false);
		// Every key release, including navigation keys, re-filters and saves, so settings always
		// holds the latest text.
		quickSearchFilter.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				quickFilterItems();
				saveSettings();
			}
		});
		quickSearchFilterItem.setControl(quickSearchFilter);
		
		return toolbar;
	}

	public void quickFilterItems() {
		// Skipped once the text box is disposed; it filters the view's item table, whichever table has focus.
		if(ValidationUtil.isNotNullDisposed(quickSearchFilter)) {
			// The active part from CommandUtil's site is cast to OntimeView, so this relies on
			// that view being the current part.
			ItemDetailsTable tableControl = ((OntimeView) CommandUtil.getInstance().getSite().getPart()).items;
			tableControl.filterItemsTableLocal(quickSearchFilter.getText());
		}
	}

	public void updateEnabledState(boolean state) {
		// Guarded because login events can arrive after the text box is disposed.
		if(ValidationUtil.isNotNullDisposed(quickSearchFilter)) {
			quickSearchFilter.setEnabled(state);
		}
	}
	
	public void dispose() {
		// Only the login listener needs detaching; the key listener goes with the disposed text
		// box.
		loggedInListener.dispose();
		super.dispose();
	}

	public void saveSettings() {
		if(ValidationUtil.isNotNullDisposed(quickSearchFilter)) {
			settings.saveItemQuickFilter(quickSearchFilter.getText());
		}
	}

	public void restoreSettings() {
		if(ValidationUtil.isNotNullDisposed(quickSearchFilter)) {
			quickSearchFilter.setText(settings.restoreItemQuickFilter());
		}
		// Left outside the guard because quickFilterItems performs the same disposal check itself.
		quickFilterItems();
	}
}
