/*
 * Builds a check-box menu with one entry per grid setting of the session, skipping the itemType
 * field, and uses it to show or hide the matching column of the OntimeView item table. Checking an
 * entry does several things: it moves that column to the last display position, restores its width
 * and resizing, marks its header name visible in settings, and adds its data field to the item
 * detail service's return fields. Unchecking zeroes the width and reverses both records. Either
 * way the view's table is refreshed afterwards. fill loads the settings that setColumnOrder later
 * saves the new column order into.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IItemDetailColumn;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.CollectionUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DynamicFieldsMenuContribution extends ContributionItem {
	private OnTimeSettings settings;
	
	public DynamicFieldsMenuContribution() {
		super();
	}

	public DynamicFieldsMenuContribution(String id) {
		super(id);
	}

	/** Refilled at each showing, so the check marks and the table follow the current login. */
	@Override
	public boolean isDynamic() {
		return true;
	}

	@Override
	public void fill(Menu menu, int index) {
		settings = OnTimePlugin.getDefault().getSettings();
		// The cast holds only while the command site's active part is an OntimeView; any other
		// part makes it throw ClassCastException.
		final Table table = ((OntimeView) CommandUtil.getInstance().getSite().getPart()).items.getTableViewer().getTable();
		// Counts every grid setting, including the skipped itemType one (see below), so that i
		// stays equal to the column's position in the table.
		int columnIndex = 0;
		for (final IItemDetailColumn c : ServiceUtil.getOnTimeSessionService().getGridSettings()) {
			final int i = columnIndex;
			final TableColumn column = table.getColumn(i);
			final String columnHeaderName = c.getHeaderName();
			if (!c.getDataFieldName().equalsIgnoreCase("itemType")) {
				final MenuItem menuItem = new MenuItem(menu, SWT.CHECK);
				menuItem.setText(c.getHeaderName());
				// Visibility in settings is keyed by header name, while the return fields changed
				// below are keyed by data field name.
				menuItem.setSelection(settings.isVisibleColumn(c.getHeaderName()));
				menuItem.addListener(SWT.Selection, new Listener() {
				      public void handleEvent(Event e) {
				    	  if(menuItem.getSelection()){
				    		// Show field
				    		table.setRedraw(false);
				    		// Move current column to end
				    		setColumnOrder(table, i);
				    		// Turn back on
				    		column.setWidth(c.getSize());
				    		column.setResizable(true);
				    		
				    		settings.addVisibleColumn(columnHeaderName);
				    		ServiceUtil.getItemDetailService().addReturnField(c.getDataFieldName());
				    		column.pack();
				    		table.setRedraw(true);
				    	  }else{
				    		// Hide field
				    		table.setRedraw(false);
				    		// A zero width with resizing off hides the column without removing it,
				    		// so every column keeps its index and the i captured by each listener
				    		// stays valid.
				    		column.setWidth(0);
				    		column.setResizable(false);	
				    		
				    		settings.removeVisibleColumn(columnHeaderName);
				    		ServiceUtil.getItemDetailService().removeReturnField(c.getDataFieldName());
				    		table.setRedraw(true);
				    	  }
				    	  ((OntimeView) CommandUtil.getInstance().getSite().getPart()).items.refreshTableControl();
				      }
				});
			} 
			columnIndex++;
		}
	}
	protected void setColumnOrder(Table table, int index) {
		List<Integer> colOrderList = CollectionUtil.toList(table.getColumnOrder());
		// The value's position is looked up first, because remove with a plain int would drop
		// whatever sits at that position. With order [0,1,2,3] and index 1 this yields [0,2,3],
		// and the append makes [0,2,3,1].
		colOrderList.remove(colOrderList.indexOf(Integer.valueOf(index)));
		colOrderList.add(Integer.valueOf(index));
		int[] newOrderArray = CollectionUtil.toArray(colOrderList);
		table.setColumnOrder(newOrderArray);
		settings.saveColumnOrder(newOrderArray);
	}

}
