/*
 * Base composite for a toolbar-over-table control built on a JFace TableViewer, with the table
 * content, columns, toolbar state and refresh left to subclasses through the abstract methods.
 * createControls builds the shared layout data, then the toolbar, then the content. A subclass
 * creates tablePanel and calls createTable, which wires the stored content provider, label
 * provider and tableSelectionListener into a new viewer. Column widths and order are written to
 * the plugin's OnTimeSettings under tableId, and when the table gains focus this control becomes
 * the view's selection provider.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.services.ISourceProviderService;

public abstract class AbstractTableViewerControl extends Composite {

    protected ToolBar toolBar;
    protected ToolBarManager tbm;
    protected TableViewer tableViewer;
    protected Composite tablePanel;
    protected GridData gridData;

    /**
     * Fetched once when the control is constructed; every method that saves or restores widths,
     * order or visible columns goes through this same settings object.
     */
    protected OnTimeSettings settings = OnTimePlugin.getDefault().getSettings();
    protected IStructuredContentProvider contentProvider;
    protected StyledCellLabelProvider labelProvider;
    /**
     * Only read by subclasses; AttachmentTable checks it in createTableContent to decide whether
     * rows are loaded right after the widgets are built.
     */
    protected boolean loadTableData;
    /**
     * Name of the source provider that initProvider looks up; the six-argument constructor leaves
     * it null, so ontimeSelectionProvider also stays null.
     */
    protected String selectionVariable;
    public boolean hasContent = false;
    protected String tableType;

    /**
     * Must be assigned before createTable runs, because createTable registers whatever listener
     * this field holds at that moment.
     */
    protected ISelectionChangedListener tableSelectionListener;
    public OnTimeSelectionProvider ontimeSelectionProvider;

    protected String tableId;
    protected IItemDetail item;

    /**
     * Only stores its arguments and builds no widgets; the caller still has to call createControls
     * before the table can be used.
     */
    public AbstractTableViewerControl(Composite parent, int style, IStructuredContentProvider contentProvider, 
                                      StyledCellLabelProvider labelProvider, String tableId, boolean loadTableData) {
        super(parent, style);
        this.contentProvider = contentProvider;
        this.labelProvider = labelProvider;
        this.loadTableData = loadTableData;
        this.tableId = tableId;
    }

    public AbstractTableViewerControl(Composite mainComposite, int style, IStructuredContentProvider contentProvider, 
                                      StyledCellLabelProvider labelProvider, String tableId, boolean loadTableData, String selectionVariable) {
        this(mainComposite, style, contentProvider, labelProvider, tableId, loadTableData);
        this.selectionVariable = selectionVariable;
        // Runs after selectionVariable is assigned, because initProvider skips the lookup while
        // that field is null.
        initProvider();
    }

    private void initProvider() {
        // The lookup happens at most once, and the cast throws ClassCastException if the provider
        // registered under selectionVariable is of another type.
        if (ontimeSelectionProvider == null && selectionVariable != null) {
            ISourceProviderService service = OnTimePlugin.getDefault().getWorkbench().getService(ISourceProviderService.class);
            ontimeSelectionProvider = (OnTimeSelectionProvider) service.getSourceProvider(selectionVariable);
        }
    }

    protected abstract void enableDisableToolbar(boolean enabled);

    protected abstract void createTableContent();

    @Override
    public void dispose() {
        // Menu contributions are released and the toolbar control is disposed only when
        // ValidationUtil.isNotNullDisposed accepts it; the composite itself is disposed in every
        // case.
        if (ValidationUtil.isNotNullDisposed(tbm.getControl())) {
            getMenuService().releaseContributions(tbm);
            tbm.getControl().dispose();
        }
        super.dispose();
    }

    public abstract void refreshTableControl();

    protected abstract void prepareGridColumns();

    public void saveState() {
        // Table.getColumns returns columns in creation order, so widths[i] belongs to the i-th
        // created column even after the user drags columns into a different display order.
        TableColumn[] columns = tableViewer.getTable().getColumns();
        int[] widths = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            widths[i] = columns[i].getWidth();
        }
        settings.saveTableColumnWidths(this.tableId, widths);
    }

    public void createControls() {
        setLayout(new GridLayout());
        // Built before the toolbar and content, so createTableContent in a subclass can hand it to
        // its own top-level child, as AttachmentTable does with its sash form.
        gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalSpan = 2;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;

        // The toolbar is created first so it sits above the table in the single-column grid.
        createTableToolbar();
        createTableContent();
    }

    /**
     * Columns made through this overload are always resizable.
     */
    public TableViewerColumn createTableViewerColumn(String title, int bound) {
        return createTableViewerColumn(title, bound, true);
    }

    public TableViewerColumn createTableViewerColumn(String title, int bound, boolean resizeable) {
        final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        // Every column can be dragged, which is why display order is tracked separately from the
        // creation-order widths.
        column.setMoveable(true);
        column.setResizable(resizeable);
        column.setWidth(bound);
        return viewerColumn;
    }

    public TableViewerColumn createTableViewerColumn(String title, int bound, int index) {
        return createTableViewerColumn(title, bound, true, index);
    }

    public TableViewerColumn createTableViewerColumn(String title, int bound, boolean resizeable, int index) {
        // The index is the creation position, so the new column is inserted among existing ones
        // rather than appended.
        final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE, index);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setMoveable(true);
        column.setResizable(resizeable);
        column.setWidth(bound);
        return viewerColumn;
    }

    protected void createTableToolbar() {
        // NO_FOCUS lets setFocus on this control pass the focus to the table, which makes it the current table.
        toolBar = new ToolBar(this, SWT.HORIZONTAL | SWT.NO_FOCUS);
    }

    protected void populateToolbarManager(String menuId) {
        // Relies on toolBar already existing, so subclasses call this from their
        // createTableToolbar override after the super call; update(true) pushes the contributed
        // items onto the toolbar.
        tbm = new ToolBarManager(toolBar);
        IMenuService menuService = getMenuService();
        menuService.populateContributionManager(tbm, menuId);
        tbm.update(true);
    }

    protected void createTable() {
        // Removes any earlier viewer and its widgets, so calling createTable again rebuilds the
        // table instead of stacking a second one in the panel.
        for (Control control : tablePanel.getChildren()) {
            if (ValidationUtil.isNotNullDisposed(control)) {
                control.dispose();
            }
        }

        tableViewer = new TableViewer(tablePanel, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        tableViewer.setUseHashlookup(true);
        prepareGridColumns();
        tableViewer.setContentProvider(contentProvider);
        tableViewer.setLabelProvider(labelProvider);
        // Registers the listener currently held in tableSelectionListener; assigning a different
        // one later has no effect on this viewer.
        tableViewer.addSelectionChangedListener(tableSelectionListener);
        GridData gridData = new GridData();

        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        tableViewer.getControl().setLayoutData(gridData);

        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Whichever table last gained focus becomes OntimeView's selection provider, which is how
        // this table turns into the current one.
        table.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent arg0) {
                OntimeView.setSelectionProvider(AbstractTableViewerControl.this);
            }
        });
        tableViewer.setSelection(null);
        // The context menu id is built from tableType, so subclasses set that field before
        // createControls.
        hookContextMenu();
    }

    protected void addTableColumnResizeListeners() {
        for (TableColumn column : tableViewer.getTable().getColumns()){
            // Each column gets its own listener, but every listener saves the widths of all
            // columns, so one resize rewrites the whole width array for tableId.
            column.addControlListener(new ControlListener() {
                @Override
                public void controlResized(ControlEvent event) {
                    int[] widths = new int[tableViewer.getTable().getColumnCount()];
                    int i = 0;

                    for (TableColumn column : tableViewer.getTable().getColumns()) {
                        widths[i] = column.getWidth();
                        i++;
                    }

                    settings.saveTableColumnWidths(tableId, widths);
                }

                @Override
                public void controlMoved(ControlEvent event) {
                    // Saves the order as reported by getColumnOrder, which lists creation indexes
                    // in display order.
                    settings.saveColumnOrder(tableViewer.getTable().getColumnOrder());
                }
            });
        }
    }

    protected void hookContextMenu() {
        MenuManager manager = new MenuManager();
        Menu menu = manager.createContextMenu(tableViewer.getTable());
        tableViewer.getTable().setMenu(menu);
        // For AttachmentTable the id becomes
        // com.dalveria.ontime.eclipse.views.OntimeView.AttachmentTable, the id that menu
        // contributions for this table attach to.
        CommandUtil.getInstance().getSite().registerContextMenu("com.dalveria.ontime.eclipse.views.OntimeView." + tableType, manager, tableViewer);
    }

    protected IMenuService getMenuService() {
        return PlatformUI.getWorkbench().getService(IMenuService.class);
    }

    public Object getCurrentSelection() {
        Object object = null;
        ISelection selection = tableViewer.getSelection();

        // Returns the first selected element, or null when nothing is selected or the selection is
        // not structured.
        if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection){
            object = ((IStructuredSelection) selection).getFirstElement();
        }
        return object;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public IItemDetail getItem() {
        return item;
    }

    public void setItem(IItemDetail item) {
        this.item = item;
    }

    protected void autosizeTableColumns() {
        final TableColumn[] columns = tableViewer.getTable().getColumns();
        int i;
        // A stored width of -1 stands for a column that has no saved width and should be sized to
        // fit its content.
        int[] widths = settings.restoreTableColumnWidths(tableId, columns.length);
        Set<String> visibleColumns = settings.restoreVisibleColumns();

        // The loop starts at 1, so the first column keeps its created or saved width and is never
        // packed.
        for (i = 1; i < columns.length; i++) {
            // Example: with saved widths {150, -1, 250} and column 1 visible and resizable, column
            // 1 packs to 80, is widened to 85 and the array saved back is {150, 85, 250}.
            if (visibleColumns.contains(columns[i].getText()) && columns[i].getResizable() && widths[i] == -1) {
                columns[i].pack();
                columns[i].setWidth(columns[i].getWidth() + 5);
                widths[i] = columns[i].getWidth();
            }
        }

        // Widths that did not meet every condition are saved back unchanged, including any
        // remaining -1 entries.
        settings.saveTableColumnWidths(tableId, widths);
    }
}
