/*
 * Shows work items in a table beside a project and release tree, split by a horizontal sash whose
 * tree pane can be collapsed. The constructor wires the item selection listener and finds the
 * current-project source provider, but the table itself is built only when loginRunnable calls
 * restoreState, which builds the table, reapplies saved sort and column order, builds the tree
 * viewer and restores filters and tree visibility. Listener fields react to login and logout, to
 * the show/hide tree toggle, to project changes and to project model changes. refreshTableControl
 * fetches items in a background Job and hands them to the viewer on the UI thread. saveState
 * writes sort, column order, filters and both toggle states to settings, then resets the two
 * toggle commands.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.dialogs.OnTimeProgressDialog;
import com.dalveria.ontime.eclipse.filter.ItemDetailsProjectFilter;
import com.dalveria.ontime.eclipse.filter.ItemSearchFilter;
import com.dalveria.ontime.eclipse.handlers.FilterItemsHandler;
import com.dalveria.ontime.eclipse.handlers.edit.EditItemInWorkflowHandler;
import com.dalveria.ontime.eclipse.listeners.IModelChangeListener;
import com.dalveria.ontime.eclipse.listeners.LoggedInListener;
import com.dalveria.ontime.eclipse.listeners.ProjectChangeListener;
import com.dalveria.ontime.eclipse.listeners.ShowProjectTreeListener;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IItemDetailColumn;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseTreeNode;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.providers.ItemDetailsLabelProvider;
import com.dalveria.ontime.eclipse.providers.ProjectTreeContentProvider;
import com.dalveria.ontime.eclipse.providers.ProjectTreeLabelProvider;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.GridSettings;
import com.dalveria.ontime.eclipse.sorter.ItemDetailTableSorter;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.services.ISourceProviderService;

public class ItemDetailsTable extends AbstractTableViewerControl {

	public static final String ID = ItemDetailsTable.class.getName();

	/**
	 * Percentage weight of the tree pane when shown: with 20 the sash weights become {20, 80}.
	 */
	private static final int PROJECT_WIN_SIZE = 20;

	private ItemDetailTableSorter tableSorter;

	private ItemDetailsProjectFilter itemTableFilter;
	private ItemSearchFilter searchFilter;
	private ItemDetailsProjectFilter tableFilter;

	private TreeViewer projectTreeViewer;
	private ProjectTreeLabelProvider projectTreeLabelProvider;
	private Menu headerMenu;

	public static GridSettings gridSettings;
	private GridData gridData;

	private DrillDownAdapter drillDownAdapter;

	/**
	 * Showing the tree copies comboProjectId into this field, and hiding it copies the value back.
	 */
	public int treeProjectId;

	public int comboProjectId;

	private Composite treePanel;

	private SashForm sashForm;
	private final OntimeView view;

	public ItemDetailsTable(Composite parent, int style, OntimeView parentView, boolean hasContent) {
		super(parent, style, new GenericContentProvider(), new ItemDetailsLabelProvider(), ItemDetailsTable.class
				.getName(), hasContent, "com.dalveria.ontime.eclipse.variables.currentproject");
		this.view = parentView;
		this.hasContent = hasContent;
		this.tableType = ItemDetailsTable.class.getSimpleName();
		// An invalid selection clears both the table selection and the current item. A valid one
		// publishes its first element as the current item. createTable attaches this listener as a
		// post-selection listener.
		this.tableSelectionListener = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (!ValidationUtil.validateSelection(event.getSelection())) {
					tableViewer.getTable().deselectAll();
					ontimeSelectionProvider.setCurrentItem(null);
				} else {
					ontimeSelectionProvider
							.setCurrentItem((IItemDetail) ((IStructuredSelection) event.getSelection())
									.getFirstElement());
				}
			}
		};

		// projectSelectionProvider has no initializer, so it is still null here and must be looked
		// up before projectChangedRunnable can read the current project id.
		initProjectProvider();

		this.createControls();

	}

	/**
	 * Looks up the shared current-project provider from the workbench ISourceProviderService,
	 * using the same variable name passed to the superclass. An already set provider is kept.
	 */
	private void initProjectProvider()
	{
		if (projectSelectionProvider == null) {
			final ISourceProviderService sourceProviderService = OnTimePlugin.getDefault()
					.getWorkbench().getService(ISourceProviderService.class);
			this.projectSelectionProvider = (OnTimeSelectionProvider) sourceProviderService
					.getSourceProvider("com.dalveria.ontime.eclipse.variables.currentproject");
		}
	}

	@Override
	public void dispose() {
		// The three listeners and the project model listener are detached before the widgets are
		// disposed.
		this.loggedInListener.dispose();
		this.showProjectTreeListener.dispose();
		this.projectChangeListener.dispose();

		ServiceUtil.getProjectService().removeModelListener(this.projectModelChangedListener);
		super.dispose();
	}

	Runnable loginRunnable = new Runnable() {
		public void run() {
			restoreState();
		}
	};

	Runnable logoutRunnable = new Runnable() {
		public void run() {
			clearControls();
		}
	};

	/**
	 * Field initializers run in textual order, so both runnables must be declared above this line,
	 * or null would be passed in.
	 */
	LoggedInListener loggedInListener = new LoggedInListener(this.loginRunnable, this.logoutRunnable);

	/**
	 * Redraw is suspended so that the input load and weight change paint only once. The tree input
	 * is loaded only the first time; later shows keep the existing tree.
	 */
	Runnable showProjectTreeRunnable = new Runnable() {
		public void run() {
			sashForm.setRedraw(false);

			treeProjectId = comboProjectId;

			if (projectTreeViewer.getInput() == null) {
				projectTreeViewer.setInput(ServiceUtil.getProjectService().getProjectReleasesTree());
				projectTreeViewer.expandAll();
			}
			sashForm.setWeights(new int[] { ItemDetailsTable.PROJECT_WIN_SIZE, 100 - ItemDetailsTable.PROJECT_WIN_SIZE });
			settings.saveShowProjectTree(true);
			sashForm.setRedraw(true);
		}
	};

	/**
	 * Weight 0 collapses the tree pane but keeps the tree viewer and its input, so showing it
	 * again needs no reload.
	 */
	Runnable hideProjectTreeRunnable = new Runnable() {
		public void run() {
			sashForm.setRedraw(false);

			comboProjectId = treeProjectId;

			sashForm.setWeights(new int[] { 0, 100 });
			settings.saveShowProjectTree(false);
			sashForm.setRedraw(true);

		}
	};

	ShowProjectTreeListener showProjectTreeListener = new ShowProjectTreeListener(this.showProjectTreeRunnable,
			this.hideProjectTreeRunnable);

	/**
	 * Selects the tree node of the provider's current project, then refetches the items table.
	 */
	Runnable projectChangedRunnable = new Runnable() {
		public void run() {
			final int id = projectSelectionProvider.getCurrentProjectId();
			selectProjectInTree(id);
			refreshTableControl();
		}
	};

	ProjectChangeListener projectChangeListener = new ProjectChangeListener(this.projectChangedRunnable);
	OnTimeSelectionProvider projectSelectionProvider;

	/**
	 * Rebuilds the tree from the service, then reselects the project id saved in settings. The
	 * node passed to initCurrentProject is null when that id is not in the new tree.
	 */
	IModelChangeListener projectModelChangedListener = new IModelChangeListener() {

		@Override
		public void modelChanged() {
			final ProjectReleaseTreeNode root = ServiceUtil.getProjectService().getProjectReleasesTree();
			
			projectTreeViewer.getControl().setRedraw(false);
			
			projectTreeViewer.setInput(root);
			projectTreeViewer.expandAll();
			
			final int id = settings.restoreSelectedProject();
			ProjectReleaseTreeNode selectedNode = selectProjectInTree(id);
			ontimeSelectionProvider.initCurrentProject(selectedNode);

			projectTreeViewer.getControl().setRedraw(true);

		}
	};

	/* Create the sash form holding the project tree panel and the table panel.
	 */
	@Override
	protected void createTableContent() {
		// The single two-column layout instance is set on both panels.
		final GridLayout layout = new GridLayout(2, false);

		this.sashForm = new SashForm(this, SWT.HORIZONTAL | SWT.NO_REDRAW_RESIZE);

		// Fills and grabs space in both directions and spans both columns. createProjectTreeViewer
		// also sets this object on the tree container.
		this.gridData = GridDataFactory.fillDefaults().grab(true, true).span(2, 1).align(SWT.FILL, SWT.FILL).create();

		this.sashForm.setLayoutData(this.gridData);

		this.treePanel = new Composite(this.sashForm, SWT.BORDER);
		this.treePanel.setLayout(layout);

		this.tablePanel = new Composite(this.sashForm, SWT.NO_REDRAW_RESIZE | SWT.BORDER);
		this.tablePanel.setLayout(layout);

		// The tree pane starts with weight 0, so it stays hidden until the tree is shown.
		this.sashForm.setWeights(new int[] { 0, 100 });

		// The table is created by restoreState when loginRunnable fires: on a login, or when the
		// view opened while logged in fires that state again.
	}

	@Override
	public void createTable()
	{
		super.createTable();

		// Removing the listener before adding it leaves it attached only as a post-selection
		// listener, which JFace fires once keyboard navigation settles rather than on every arrow
		// key.
		this.tableViewer.removeSelectionChangedListener(tableSelectionListener);
		this.tableViewer.addPostSelectionChangedListener(tableSelectionListener);

		this.tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Double-clicking a row runs the edit-in-workflow command with no parameters. It
				// acts on the item already published by the selection listener.
				CommandUtil.getInstance().handleCommand(EditItemInWorkflowHandler.ID, null, null);
			}
		});

		// A new sorter and search filter are made on each createTable call. restoreState
		// configures the sorter right after the call.
		this.tableSorter = new ItemDetailTableSorter();
		this.tableViewer.setSorter(this.tableSorter);

		// Only data that matches the search text will be displayed
		this.searchFilter = new ItemSearchFilter();
		this.tableViewer.addFilter(this.searchFilter);
	}

	@Override
	protected void createTableToolbar()
	{
		super.createTableToolbar();

		// Adds the contributions registered for this menu URI to the table toolbar.
		populateToolbarManager("toolbar:itemtabletoolbar");

		// set toggle states to false when the table is created
		CommandUtil.getInstance().getCommand(FilterItemsHandler.ID)
				.getState("org.eclipse.ui.commands.toggleState").setValue(Boolean.FALSE);

		CommandUtil.getInstance().getCommand("com.dalveria.ontime.eclipse.commands.ShowHideProjectTree")
				.getState("org.eclipse.ui.commands.toggleState").setValue(Boolean.FALSE);

	}

	public void restoreState()
	{
		// createTable must come first, because it assigns the tableSorter used on the next lines.
		this.createTable(); // create the table

		this.tableSorter.setColumn(this.settings.restoreSortField());
		this.tableSorter.setDirection(this.settings.restoreSortDirection());

		final int[] columnOrder = this.settings.restoreColumnOrder();
		// SWT rejects a column order whose length differs from the column count. A saved order of
		// 8 entries is therefore skipped when the table now has 9 columns.
		if ((columnOrder != null) && (columnOrder.length == this.tableViewer.getTable()
				.getColumnCount())) {
			this.tableViewer.getTable().setColumnOrder(columnOrder);
		}

		// showProjectTreeRunnable dereferences projectTreeViewer, so the viewer is built before
		// tree visibility is restored.
		this.createProjectTreeViewer();
		this.settings.restoreFilters();
		this.settings.restoreShowProjectTree();
		this.settings.restoreApplyFilters();

		this.refreshControls(); // refresh the controls
	}

	/**
	 * Run on logout. It disposes the table and tree widgets and clears the item cache. The next
	 * login rebuilds everything through restoreState.
	 */
	public void clearControls()
	{
		this.clearItemsTable();
		this.clearProjectTree();
	}

	/**
	 * Clears the selection, the permission, workflow and project release caches, and then re-lays
	 * out both panels. It does not refetch items.
	 */
	public void refreshControls()
	{
		this.tableViewer.setSelection(null);

		ServiceUtil.getPermissionService().clearPermissionCache();
		ServiceUtil.getWorkflowService().clearWorkflowCache();
		ServiceUtil.getProjectService().clearProjectReleaseCache();

		this.tablePanel.layout(true);
		this.treePanel.layout(true);
	}

	/* Remove all controls from the project tree panel
	 */
	private void clearProjectTree()
	{
		// A panel or child is disposed only when isNotNullDisposed passes for it.
		if (ValidationUtil.isNotNullDisposed(this.treePanel)) {
			for (final Control c : this.treePanel.getChildren()) {
				if (ValidationUtil.isNotNullDisposed(c)) {
					c.dispose();
				}
			}
		}
	}

	@Override
	public void saveState()
	{
		super.saveState();
		this.settings.saveSortField();
		this.settings.saveColumnOrder(this.tableViewer.getTable().getColumnOrder());
		this.settings.saveFilters();

		final Command command = CommandUtil.getInstance().getCommand(FilterItemsHandler.ID);
		// Read the current toggle state before it is changed below
		final boolean applyFilters = ((Boolean) command.getState("org.eclipse.ui.commands.toggleState").getValue())
				.booleanValue();
		this.settings.saveApplyFilters(applyFilters);

		// reset the toggle state
		command.getState("org.eclipse.ui.commands.toggleState").setValue(Boolean.FALSE);

		// Set the Project Tree toggle state back to inactive
		final Command projTreeCmd = CommandUtil.getInstance()
				.getCommand("com.dalveria.ontime.eclipse.commands.ShowHideProjectTree");
		final boolean showProjectTree = ((Boolean) projTreeCmd.getState("org.eclipse.ui.commands.toggleState").getValue()).booleanValue();
		this.settings.saveShowProjectTree(showProjectTree);

		// Both toggles are left inactive, matching what createTableToolbar sets when a table is
		// created.
		projTreeCmd.getState("org.eclipse.ui.commands.toggleState").setValue(Boolean.FALSE);
	}

	/* Clear the table of items and repopulate it. This is done as a job using
	 * a thread, so the main UI does not hang while waiting for the web service operation
	 * to complete. A simple progress window will be brought up to indicate the system
	 * is waiting on it.
	 */
	@Override
	public void refreshTableControl()
	{
		// The dialog opens on the caller's thread. asyncExec defers creating the Job until the UI
		// event loop runs. The Job fetches off the UI thread, and a second asyncExec puts the
		// items into the viewer back on the UI thread.
		final OnTimeProgressDialog progressDialog = new OnTimeProgressDialog(this);
		progressDialog.open();
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					progressDialog.setLoading(true);

					final Job job = new Job("Retrieving Items")
					{
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							try {

								// When logged out, nothing is fetched and the dialog is simply
								// closed.
								if (CommandUtil.getInstance().getLoggedInState()) {
									ServiceUtil.getItemDetailService().refreshItems();
									final List items = ServiceUtil.getItemDetailService().getItems();

									// True when at least one item came back. The field is set from
									// the job thread.
									hasContent = items.size() > 0;

									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											// The view may have been closed during the fetch, so
											// the items are set only when the control is still
											// alive. The dialog is closed either way.
											if ((tableViewer.getControl() != null) && (!tableViewer.getControl().isDisposed())) {
												tableViewer.getControl().setRedraw(false);

												tableViewer.setInput(items);
												// Columns are sized after the input is set, so they
												// fit the new rows.
												autosizeTableColumns();

												tableViewer.getControl().setRedraw(true);
											}
											progressDialog.setLoading(false);
											progressDialog.close();
										}
									});
								} else {
									progressDialog.setLoading(false);
									progressDialog.close();
								}

							} catch (Throwable e) {
								e.printStackTrace();
								progressDialog.setLoading(false);
								progressDialog.close();
								// The failure is reported to the Jobs framework as an ERROR status
								// carrying the exception.
								return new Status(IStatus.ERROR, OnTimePlugin.PLUGIN_ID, e.getMessage(), e);
							}
							return Status.OK_STATUS;
						}
					};
					job.schedule();
				} catch (final Exception e) {
				}
			}
		});

	}

	/**
	 * Loads the project tree on a plain thread and sets it as the viewer input on the UI thread.
	 * Unlike the model listener, it reselects no project.
	 */
	public void refreshTreeControl()
	{

		Thread t = new Thread()
		{
			@Override
			public void run()
			{

				final ProjectReleaseTreeNode projectTree = ServiceUtil.getProjectService().getProjectReleasesTree();

				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						projectTreeViewer.getControl().setRedraw(false);
						projectTreeViewer.setInput(projectTree);
						projectTreeViewer.expandAll();
						projectTreeViewer.getControl().setRedraw(true);
					}
				};

				Display.getDefault().asyncExec(r);
			}
		};

		t.start();

	}

	/* Remove all data elements from the table
	 */
	public void clearItemsTable()
	{
		if (ValidationUtil.isNotNullDisposed(this.tablePanel)) {
			for (final Control c : this.tablePanel.getChildren()) {
				if (ValidationUtil.isNotNullDisposed(c)) {
					c.dispose();
				}
			}
		}
		// The item cache is cleared even when the panel is null or disposed.
		ServiceUtil.getItemDetailService().clearItemDetailCache();
	}

	public void createProjectTreeViewer()
	{

		// Existing children are disposed first, so calling restoreState again does not stack a
		// second viewer in the panel.
		for (final Control c : this.treePanel.getChildren()) {
			if (ValidationUtil.isNotNullDisposed(c)) {
				c.dispose();
			}
		}

		final Composite container = new Composite(this.treePanel, SWT.NULL);
		final FillLayout fillLayout = new FillLayout();
		container.setLayout(fillLayout);
		container.setLayoutData(this.gridData);

		this.projectTreeViewer = new TreeViewer(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION);
		// Adds the workbench's go-into and back navigation to the tree viewer.
		this.drillDownAdapter = new DrillDownAdapter(this.projectTreeViewer);

		this.projectTreeViewer.setContentProvider(new ProjectTreeContentProvider());

		this.projectTreeLabelProvider = new ProjectTreeLabelProvider();

		this.projectTreeViewer.setLabelProvider(this.projectTreeLabelProvider);

		this.projectTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection is ignored, so clearing the tree selection does not reset the
				// current project.
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					performSelection(getSelectedProject(event.getSelection()));
				}
			}
		});

		// Removing before adding keeps the model listener registered only once when the viewer is
		// rebuilt.
		ServiceUtil.getProjectService().removeModelListener(projectModelChangedListener);
		ServiceUtil.getProjectService().addModelListener(projectModelChangedListener);
	}

	public ProjectReleaseTreeNode getSelectedProject(ISelection sel)
	{
		// Returns the first selected node, or null for an empty structured selection.
		return (ProjectReleaseTreeNode) ((IStructuredSelection) sel).getFirstElement();
	}

	public void performSelection(ProjectReleaseTreeNode node)
	{
		this.ontimeSelectionProvider.setCurrentProject(node);
	}

	/**
	 * Finds the node in a fresh tree from the service, but searches for its widget only under the
	 * first top-level TreeItem. SWT setSelection sends no selection event, so performSelection is
	 * called explicitly. It returns the node even when no widget is found, and null when the id is
	 * absent.
	 */
	private ProjectReleaseTreeNode selectProjectInTree(int projectId)
	{
		ProjectReleaseTreeNode root = ServiceUtil.getProjectService().getProjectReleasesTree();
		ProjectReleaseTreeNode projectNode = ProjectReleaseTreeNode.getProjectTreeNodeById(projectId, root);
		final TreeItem[] items = projectTreeViewer.getTree().getItems();
		if (projectNode != null) {
			if (items != null && items.length > 0)
			{
				final TreeItem foundTreeItem = getTreeItemByProjectIdRecursive(projectNode.getProjectId(), items[0]);
				if (foundTreeItem != null)
				{
					this.projectTreeViewer.getTree().setSelection(foundTreeItem);
					performSelection(projectNode);
				}
			}
		}
		return projectNode;
	}

	/**
	 * Searches depth-first in pre-order and returns the first item whose node has the project id.
	 * For example, with root 1 holding children 4 and 7, looking for 7 checks 1, then 4 and 4's
	 * subtree, and then 7. Every item's data must be a ProjectReleaseTreeNode.
	 */
	private TreeItem getTreeItemByProjectIdRecursive(int projectId, TreeItem startItem)
	{
		TreeItem foundItem = null;
		ProjectReleaseTreeNode node = (ProjectReleaseTreeNode) startItem.getData();
		if (node.getProjectId() == projectId)
		{
			return startItem;
		}
		TreeItem[] items = startItem.getItems();
		for (TreeItem item : items)
		{
			foundItem = getTreeItemByProjectIdRecursive(projectId, item);
			if (foundItem != null)
			{
				return foundItem;
			}
		}
		return foundItem;
	}

	public void refreshItemsTableLocal(int projectId)
	{
		//Set selected project and refresh table data
		ServiceUtil.getItemDetailService().setCurrentProjectId(projectId);

		this.refreshTableControl();
	}

	/**
	 * The search text drives both row filtering and cell highlighting. refresh() reapplies the
	 * filter to the current input without refetching.
	 */
	public void filterItemsTableLocal(String searchText)
	{
		// Suspend redraw to prevent flicker
		this.tableViewer.getControl().setRedraw(false);

		this.searchFilter.setSearchText(searchText);
		((ItemDetailsLabelProvider) this.labelProvider).setHighlightText(searchText);
		this.tableViewer.refresh();

		this.tableViewer.getControl().setRedraw(true);
	}

	/**
	 * Builds one column per session grid column in order. index is kept in step with columnWidths,
	 * so saved widths line up by position. Visible columns are also registered as return fields
	 * with the item service.
	 */
	@Override
	protected void prepareGridColumns() {
		int index = 0;
		String columnName = "";

		final List<IItemDetailColumn> gridSettingsColumns = ServiceUtil
				.getOnTimeSessionService().getGridSettings();
		int[] columnWidths = this.settings.restoreTableColumnWidths(this.tableId,
				gridSettingsColumns.size());

		for (final IItemDetailColumn column : gridSettingsColumns) {
			columnName = column.getHeaderName();
			final TableColumn tableColumn;

			//Don't allow hiding and showing of the column that has the icon, We should know what that column is by the
			//dataFieldName of "ItemType"
			if (column.getDataFieldName().equalsIgnoreCase("ItemType")) {
				// The icon column is a fixed 25 px column with an empty header. It cannot be
				// resized, moved or hidden.
				tableColumn = this.createTableViewerColumn("", 25, false, index).getColumn();
				tableColumn.setMoveable(false);
				tableColumn.setAlignment(SWT.LEFT);
				this.settings.addVisibleColumn("");
			} else {
				// A column is shown when the session marks it visible or settings remember its
				// header as visible. Otherwise it is created with zero width and is not resizable.
				if ((column.isVisible()) || (this.settings.isVisibleColumn(column.getHeaderName()))) {
					int colWidth = 50;
					// A saved width of -1 means adaptive. Any other saved width replaces the
					// default of 50.
					if (columnWidths[index] != -1) {
						colWidth = columnWidths[index];
					}

					tableColumn = this.createTableViewerColumn(columnName, colWidth, true,
							index).getColumn();
					this.settings.addVisibleColumn(column.getHeaderName());

					ServiceUtil.getItemDetailService().addReturnField(column.getDataFieldName());

					// convert "Adaptive" column width to exact value for last user selected column width
					// then calculate actual number of pixels needed to "fit" the table contents
					if (columnWidths[index] == -1) {
						// For an adaptive width, the column is packed to its content plus 5 px,
						// and the result is written back. For example, a pack width of 80 stores
						// 85.
						tableColumn.pack();
						tableColumn.setWidth(tableColumn.getWidth() + 5);
						columnWidths[index] = tableColumn.getWidth();
					}
				} else {
					tableColumn = this.createTableViewerColumn(columnName, 0, false, index)
							.getColumn();
				}
			}

			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// A header click sets the column's sort name on the sorter and the item
					// service, saves it, and then refetches the items.
					ItemDetailsTable.this.tableSorter.setColumn(column.getDataSortName());
					final int dir = ItemDetailsTable.this.tableViewer.getTable()
							.getSortDirection();
					int newDir = SWT.NONE;
					if (ItemDetailsTable.this.tableViewer.getTable().getSortColumn() == tableColumn) {
						newDir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
					} else {
						newDir = SWT.DOWN;
					}

					ServiceUtil.getItemDetailService().setSortField(column.getDataSortName());
					ItemDetailsTable.this.settings.saveSortField();

					ItemDetailsTable.this.refreshTableControl();
				}
			});
			index++;
		}

		final Table table = this.tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		this.addTableColumnResizeListeners();

	}

	@Override
	protected void enableDisableToolbar(boolean enable)
	{

	}
}
