/*
 * Supplies comment table text: the creator's name in column 0, the comment's preformatted creation
 * time string in column 1 and its text in column 2. It returns no images.
 */
package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.model.IComment;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A table label provider for comments grid
 */
public class CommentLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

	private String searchText;
	/**
	 * Fetched through Display.getCurrent(), so the provider has to be constructed on the UI
	 * thread.
	 */
	private final Color systemColor = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
	private static final String EMPTY_STRING = "";

	public void setSearchText(String searchText) {
		// Maps the value "0" to the empty string and keeps anything else as given.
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
		final IComment comment = (IComment) element;

		switch (columnIndex) {
		case 0:
			return comment.getCreatedByName();
		case 1:
			return comment.getCreatedDateTimeStr();
		case 2:
			return comment.getCommentText();
		}

		// Reached only for column indexes other than 0, 1 and 2.
		throw new RuntimeException("Should not happen");
	}

}
