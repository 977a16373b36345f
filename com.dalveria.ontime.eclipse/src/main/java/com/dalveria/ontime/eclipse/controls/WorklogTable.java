/*
 * Shows the worklog entries of one item in a table and keeps duration figures that an
 * IWorklogItemUpdateListener is told about. refreshTableControl loads the entries from the worklog
 * service, recomputes their converted total and repopulates the viewer; createTableContent runs it
 * once when the table is built. Selection changes are pushed to the shared selection provider as
 * the current worklog, and a double-click runs the edit-worklog command. updateDurationComplete
 * and setPercentComplete store values taken from the item and then notify the listener, which must
 * stay non-null until dispose clears it.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.listeners.IWorklogItemUpdateListener;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.providers.WorklogLabelProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class WorklogTable extends AbstractTableViewerControl {

	private static final String UPDATE_ITEM_TOOLTIP = Messages.WorklogTable_UpdateItem_Tooltip;

	private static final String EXPORT_WORK_LOG_ENTRIES_TOOLTIP = Messages.WorklogTable_ExportWorklog_Tooltip;

	private static final String DELETE_WORK_LOG_TOOLTIP = Messages.WorklogTable_DeleteWorklog_Tooltip;

	private static final String EDIT_WORK_LOG_TOOLTIP = Messages.WorklogTable_EditWorklog_Tooltip;

	private static final String LOG_WORK_TOOLTIP = Messages.WorklogTable_AddWorklog_Tooltip;

	private static final String EXPORT_WORK_LOG_SUCCESS_TITLE = Messages.WorklogTable_Export_Worklog_Success_Title;

	private static final String EXPORT_WORK_LOG_SUCCESS_MSG = Messages.WorklogTable_Export_Worklog_Success_Msg;

	private static final String DESCRIPTION_HEADER = Messages.WorklogTable_Description_Header;

	private static final String WORK_HEADER = Messages.WorklogTable_Work_Header;

	private static final String TYPE_HEADER = Messages.WorklogTable_Type_Header;

	private static final String DATE_HEADER = Messages.WorklogTable_Date_Header;

	private static final String USER_HEADER = Messages.WorklogTable_User_Header;

	/**
	 * Header row for a CSV export: eleven double-quoted column names separated by commas.
	 */
	private static final String EXPORT_WORK_LOG_COL_NAMES = 
			"\"Item Id\",\"Item Type\",\"Item Name\",\"User Name\",\"Date\",\"Worklog Type Id\",\"Worklog Type\",\"Work Done\",\"Description\",\"Project Id\",\"Project\"";

	private List<IWorklog> worklogs;

	/**
	 * Cached total from computeWorklogSum, updated only by refreshTableControl.
	 */
	private int worklogSum = 0;

	private int percentComplete = 0;

	private String remainingDuration = "0";
	
	private int remainingDurationUnitType = 2;

	IWorklogItemUpdateListener worklogListener;
	
	public WorklogTable(Composite parent, int tableStyle, IItemDetail item, boolean showTableTools,
			IWorklogItemUpdateListener worklogListener) {
		super(parent, tableStyle, new GenericContentProvider(), new WorklogLabelProvider(), WorklogTable.class
				.getName(), showTableTools, "com.dalveria.ontime.eclipse.variables.currentworklog");
		// item and the listener are assigned before createControls so they are in place for any
		// overridden build steps it reaches, such as refreshTableControl, which reads item.
		this.item = item;
		tableType = WorklogTable.class.getSimpleName();
		this.worklogListener = worklogListener;

		tableSelectionListener = new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An invalid selection clears both the table's highlighted rows and the current
				// worklog, so no stale entry stays selected; otherwise the first selected element
				// becomes the current worklog.
				if (!ValidationUtil.validateSelection(event.getSelection())) {
					tableViewer.getTable().deselectAll();
					ontimeSelectionProvider.setCurrentWorklog(null);
				} else {
					ontimeSelectionProvider.setCurrentWorklog((IWorklog) ((IStructuredSelection) event.getSelection()).getFirstElement());
				}
			}
		};

		createControls();
	}

	@Override
	public void dispose() {
		// After this, setPercentComplete, fireActualDurationChange and updateDurationComplete with
		// a true flag would call a null listener, so they must not run after dispose.
		this.worklogListener = null;
		super.dispose();
	}

	@Override
	protected void createTableToolbar() {
		super.createTableToolbar();

		populateToolbarManager("toolbar:worklogtabletoolbar");

		toolBar.pack();
		
		enableDisableToolbar(false);
	}

	@Override
	protected void createTableContent() {
		GridLayout layout = new GridLayout(2, false);
		tablePanel = new Composite(this, SWT.BORDER | SWT.NO_REDRAW_RESIZE);
		tablePanel.setLayout(layout);

		tablePanel.setLayoutData(gridData);

		createTable();

		refreshTableControl();
	}

	@Override
	public void createTable()
	{
		super.createTable();
		
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				CommandUtil.getInstance().handleCommand(
						"com.dalveria.ontime.eclipse.commands.EditWorklog",
						null, null);
			}
		});
	}

	@Override
	protected void enableDisableToolbar(boolean value) {
	}

	/**
	 * Creates the user, date, type, work and description columns
	 */
	@Override
	protected void prepareGridColumns() {
		createTableViewerColumn(USER_HEADER, 150);
		createTableViewerColumn(DATE_HEADER, 75);
		createTableViewerColumn(TYPE_HEADER, 75);
		createTableViewerColumn(WORK_HEADER, 75);
		createTableViewerColumn(DESCRIPTION_HEADER, 200);
		
	}

	/**
	 * Reloads the worklogs to display in the table
	 */
	@Override
	public void refreshTableControl() {

		worklogs = ServiceUtil.getWorklogService().getWorklogs(item);
		worklogSum = computeWorklogSum();

		// hasContent is true only when the service returned at least one entry.
		hasContent = worklogs.size() > 0;

		// Redraw is suspended while the input is replaced so the table is not repainted during
		// repopulation, and is turned back on afterwards.
		tableViewer.getControl().setRedraw(false);
		tableViewer.setInput(worklogs);
		tableViewer.getControl().setRedraw(true);
	}

	/**
	 * Adds each entry's work done times the conversion factor of its time unit type, which is
	 * looked up for every entry. For example, entries of 2 with factor 60 and 30 with factor 1
	 * give 150, and an empty list gives 0.
	 */
	public int computeWorklogSum() {
		int sum = 0;
		for (IWorklog worklog : worklogs) {
			sum += worklog.getWorkDone() * ServiceUtil.getTimeUnitTypeService().getTimeUnitType(worklog.getWorklogUnitTypeId()).getTimeUnitTypeConversionFactor();
		}
		return sum;
	}

	public void setPercentComplete(int percentComplete) {
		// Stores the value before notifying, so a listener that reads getPercentComplete sees the
		// new value.
		this.percentComplete = percentComplete;
		this.worklogListener.percentCompleteUpdated();
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void fireActualDurationChange() {
		this.worklogListener.actualDurationUpdated();
	}

	public double getWorklogSum() {
		return worklogSum;
	}

	public List<IWorklog> getWorklogs() {
		return worklogs;
	}

	/**
	 * Each flag independently copies fields from the given item and fires the matching listener
	 * callback, with the remaining estimate handled first. The stored item itself is replaced
	 * whatever the flags are.
	 */
	public void updateDurationComplete(IItemDetail item, boolean updatePercent, boolean updateRemaining) {
		if (updateRemaining) {
			remainingDuration = item.getRemainingDurationStr();
			remainingDurationUnitType = item.getRemainingUnitTypeId();
			this.worklogListener.remainingEstimateUpdated();
		}
		
		if (updatePercent) {
			this.percentComplete = item.getPercentComplete();
			this.worklogListener.percentCompleteUpdated();
		}
		
		this.item = item;
	}

	public String getRemainingDuration() {
		return remainingDuration;
	}

	public int getRemainingDurationUnitType() {
		return remainingDurationUnitType;
	}
}
