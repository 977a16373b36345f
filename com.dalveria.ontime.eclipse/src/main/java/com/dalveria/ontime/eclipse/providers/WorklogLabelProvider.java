/*
 * Supplies worklog table text: user name, date, worklog type name, work done and description in
 * columns 0 to 4. No images are returned.
 */
package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A table label provider for worklogs grid
 */
public class WorklogLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

	private String searchText;
	/**
	 * Requires construction on the UI thread, where Display.getCurrent() is non-null.
	 */
	private final Color systemColor = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

	public void setSearchText(String searchText) {
		// "0" is stored as empty; other values, including the empty string, are kept.
		if (searchText.equals("0"))
			this.searchText = "";
		else
			this.searchText = searchText;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		final IWorklog worklog = (IWorklog) element;

		switch (columnIndex) {
		case 0:
			return worklog.getUserName();
		case 1:
			return DateTimeUtil.getDateString(worklog.getWorklogDateTime());
		case 2:
			// Type ids 0 and -1 show as empty. Any other id, for example 3, is resolved to its
			// name through the session's worklog types.
			if (worklog.getWorklogTypeId() != -1 && worklog.getWorklogTypeId() != 0) {
				return ServiceUtil.getOnTimeSessionService().getWorklogType(
						worklog.getWorklogTypeId()).getWorklogTypeName();
			} else {
				return "";
			}
		case 3:
			return worklog.getWorkDoneString();
		case 4:
			return worklog.getDescription();
		}

		// Column indexes beyond 4 throw.
		throw new RuntimeException("Should not happen");
	}

}
