/*
 * Supplies attachment table text. Column 0 shows the name, column 1 the date formatted by
 * DateTimeUtil and column 2 the description; no column has an image.
 */
package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A table label provider for attachments grid
 */
public class AttachmentLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

	private String searchText;
	/**
	 * Display.getCurrent() is null off the UI thread, so an instance must be created on the UI
	 * thread.
	 */
	private final Color systemColor = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
	private static final String EMPTY_STRING = "";

	public void setSearchText(String searchText) {
		// A search text of "0" is stored as empty; a null argument throws NullPointerException
		// here.
		if (searchText.equals("0"))
			this.searchText = EMPTY_STRING;
		else
			this.searchText = searchText;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		final IAttachment attachment = (IAttachment) element;

		switch (columnIndex) {
		case 0:
			return attachment.getAttachmentName();
		case 1:
			return DateTimeUtil.getDateTimeString(attachment.getAttachmentDate());
		case 2:
			return attachment.getAttachmentDesc();
		}

		// Any column index outside 0 to 2 ends here.
		throw new RuntimeException("Should not happen");
	}

}
