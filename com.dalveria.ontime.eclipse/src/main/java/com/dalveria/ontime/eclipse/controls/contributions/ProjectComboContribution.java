/*
 * Places a labelled project drop-down in a workbench toolbar and keeps it in step with login
 * state, project-tree visibility, the shared current-project provider and the project service's
 * model. createControl first looks up the provider and registers the model listener, then builds
 * the label and a ComboViewer-backed combo. Picking an entry pushes the pair to the provider,
 * while provider changes, logins and model reloads call selectProjectById to move the combo. The
 * selected project's id is written to settings on logout and before each model reload, and read
 * back after login and reload; dispose unhooks every listener.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.listeners.IModelChangeListener;
import com.dalveria.ontime.eclipse.listeners.LoggedInListener;
import com.dalveria.ontime.eclipse.listeners.ProjectChangeListener;
import com.dalveria.ontime.eclipse.listeners.ShowProjectTreeListener;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.eclipse.ui.services.ISourceProviderService;

public class ProjectComboContribution extends WorkbenchWindowControlContribution {

	/**
	 * Looked up once by initProvider; performSelection and projectChangedRunnable dereference it,
	 * so they depend on createControl having run first.
	 */
	OnTimeSelectionProvider projectSelectionProvider;
	
	private static final String PROJECT_LABEL_TEXT = Messages.ProjectComboContribution_Project_Label_Text;
	
	private ToolBar toolbar;
	private ToolItem projectComboItem;
	private ToolItem projectLabelItem;
	
	private Combo projectCombo;

	/**
	 * Cached alongside the widget so update() can reapply it; it starts false, matching the combo
	 * being disabled when created.
	 */
	private boolean enabled;
	private boolean visible = true;

	private ComboViewer projComboBox;
	private Label projectLabel;
	private OnTimeSettings settings;

	/**
	 * The viewer input must be set before selectProjectById, which indexes the combo by position
	 * in the same service list; selecting first would target an empty combo.
	 */
	Runnable loginRunnable = new Runnable() {
		public void run() {
			projComboBox.setInput(ServiceUtil.getProjectService().getProjectReleaseList());
			selectProjectById(settings.restoreSelectedProject());
			
			updateEnabledState(true);
			restoreSettings();
		}
	};

	/**
	 * Guarded because logout may arrive after the toolbar's widgets are disposed.
	 */
	Runnable logoutRunnable = new Runnable() {
		public void run() {
			if(ValidationUtil.isNotNullDisposed(projectCombo)) {
				projectCombo.removeAll();
			}
			updateEnabledState(false);
			saveSettings();
		}
	};

	LoggedInListener loggedInListener = new LoggedInListener(loginRunnable, logoutRunnable);

	/**
	 * Showing the project tree hides the combo and label; hiding the tree shows them again.
	 */
	Runnable showProjectTreeRunnable = new Runnable() {
		public void run() {
			updateVisibleState(false);
		}
	};
	Runnable hideProjectTreeRunnable = new Runnable() {
		public void run() {
			updateVisibleState(true);
		}
	};
	ShowProjectTreeListener showProjectTreeListener = new ShowProjectTreeListener(showProjectTreeRunnable, hideProjectTreeRunnable);

	/**
	 * Mirrors a project change made elsewhere; a programmatic Combo.select raises no SWT selection
	 * event, so this does not loop back into performSelection.
	 */
	Runnable projectChangedRunnable = new Runnable() {
		public void run() {
			selectProjectById(projectSelectionProvider.getCurrentProjectId());
		}
	};

	ProjectChangeListener projectChangeListener = new ProjectChangeListener(projectChangedRunnable);
	
	@SuppressWarnings("rawtypes")
	IModelChangeListener projectModelChangedListener = new IModelChangeListener() {
		// The current id is saved before setInput replaces the items and clears the selection, so
		// the same project can be reselected from settings afterwards.
		public void modelChanged() {
			saveSettings();
			projComboBox.setInput(ServiceUtil.getProjectService().getProjectReleaseList());
			selectProjectById(settings.restoreSelectedProject());
		}
	};
	
	public ProjectComboContribution() {
		super();
	}

	public ProjectComboContribution(String id) {
		super(id);
	}

	protected Control createControl(Composite parent) {
		// Runs before any widget exists so the provider and model listener are in place; settings
		// is assigned here because every runnable that saves or restores reads it.
		initProvider();
		settings = OnTimePlugin.getDefault().getSettings();

		toolbar = new ToolBar(parent, SWT.NONE);
		// A separator-style tool item hosts an arbitrary control; its width is taken from the
		// label's packed size so the text is not clipped.
		projectLabelItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		
		projectLabel = new Label(toolbar, SWT.NONE);
		projectLabel.setText(MessageFormat.format("{0}: ", PROJECT_LABEL_TEXT)); //$NON-NLS-1$
		projectLabel.pack();
		projectLabelItem.setWidth(projectLabel.getSize().x);
		projectLabelItem.setControl(projectLabel);
		
		
		projectComboItem = ControlFactory.createToolbarButton(toolbar, null, true, null, SWT.SEPARATOR);
		projectCombo = createProjectComboViewer(toolbar);
		// Fixed width of 200 pixels regardless of project name lengths.
		projectComboItem.setWidth(200);
		projectComboItem.setControl(projectCombo);

		return toolbar;
	}

	private void initProvider() {
		if(projectSelectionProvider == null) {
			ISourceProviderService sourceProviderService = OnTimePlugin.getDefault().getWorkbench().getService(ISourceProviderService.class);
			projectSelectionProvider = (OnTimeSelectionProvider) sourceProviderService.getSourceProvider("com.dalveria.ontime.eclipse.variables.currentproject"); //$NON-NLS-1$
		}
		
		// Registered here rather than in the constructor, so model changes are only received once
		// the control is being built.
		ServiceUtil.getProjectService().addModelListener(projectModelChangedListener);
	}

	public void dispose() {
		// Each listener is detached before the superclass dispose so no runnable fires against
		// disposed widgets.
		loggedInListener.dispose();
		showProjectTreeListener.dispose();
		projectChangeListener.dispose();
		ServiceUtil.getProjectService().removeModelListener(projectModelChangedListener);
		super.dispose();
	}

	private Combo createProjectComboViewer(Composite parent) {
		ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {

			public void selectionChanged(final SelectionChangedEvent event) {
				// Empty selections are ignored, so clearing the combo never pushes null to the
				// provider.
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					performSelection(getSelectedProject(event.getSelection()));
				}
			}
		};

		projComboBox = ControlFactory.createComboViewer(parent, new GenericContentProvider());

		projComboBox.addSelectionChangedListener(selectionChangedListener);
		Combo combo = projComboBox.getCombo();
		combo.select(0);
		// Stays disabled until the login runnable enables it.
		combo.setEnabled(false);
		combo.pack();

		return combo;
	}

	public void performSelection(ProjectReleaseListPair project) {
		projectSelectionProvider.setCurrentProject(project);
	}

	public ProjectReleaseListPair getSelectedProject(final ISelection selection) {
		// Only the first element counts; the cast relies on the content provider yielding
		// ProjectReleaseListPair objects.
		return (ProjectReleaseListPair) ((IStructuredSelection) selection).getFirstElement();
	}

	public void update() {
		// Reapplies the cached flags to the widget.
		projectCombo.setEnabled(enabled);
		projectCombo.setVisible(visible);
	}

	public void updateEnabledState(boolean state) {
		enabled = state;
		if (ValidationUtil.isNotNullDisposed(projectCombo))
			projectCombo.setEnabled(state);
	}

	public void updateVisibleState(boolean state) {
		visible = state;
		// Redraw is suspended around both visibility changes so the toolbar repaints once.
		toolbar.setRedraw(false);
		projectCombo.setVisible(state);
		projectLabel.setVisible(state);
		toolbar.setRedraw(true);
	}

	public boolean isEnabled() {
		return enabled;
	}

	@SuppressWarnings("rawtypes")
	private ProjectReleaseListPair getProjectById(int iSelectedProjectId) {
		// Linear scan of the service list returning the first pair whose id matches, or null for
		// no match or an empty list.
		ProjectReleaseListPair projectRel = null;

		List<ProjectReleaseListPair> projectList = ServiceUtil.getProjectService().getProjectReleaseList();
		Iterator iter = projectList.iterator();
		while (iter.hasNext()) {
			ProjectReleaseListPair candidate = (ProjectReleaseListPair) iter.next();
			if (candidate.getId() == iSelectedProjectId) {
				projectRel = candidate;
				break;
			}
		}

		return projectRel;
	}

	private void selectProjectInCombo() {
		
	}

	// Selects the matching project's index; if no project matches, the last index is selected
	@SuppressWarnings({ "rawtypes" })
	private void selectProjectById(int iProjectId) {
		ProjectReleaseListPair projectRel = null;
		// Index counts visited elements, e.g. ids [4, 7, 9] with id 7 gives index 1, id 5 walks to
		// the end and gives 2, and an empty list leaves -1.
		int index = -1;
		List<ProjectReleaseListPair> projectList = ServiceUtil.getProjectService().getProjectReleaseList();
		Iterator iter = projectList.iterator();
		while (iter.hasNext()) {
			index++;
			projectRel = (ProjectReleaseListPair) iter.next();
			if (projectRel.getId() == iProjectId) {
				break;
			}
		}
		projectCombo.select(index);
	}

	public void saveSettings() {
		// Persists only the id, and only when validateSelection accepts the viewer's current
		// selection.
		if(ValidationUtil.validateSelection(projComboBox.getSelection())) {
			ISelection selection = projComboBox.getSelection();
			ProjectReleaseListPair selectedProjPair = (ProjectReleaseListPair) ((IStructuredSelection) selection).getFirstElement();
	        settings.saveSelectedProject(selectedProjPair.getId());
		}
	}

	public void restoreSettings() {
	}
}
