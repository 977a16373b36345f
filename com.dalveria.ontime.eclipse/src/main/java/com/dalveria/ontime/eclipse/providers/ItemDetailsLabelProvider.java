/*
 * Renders the item grid cell by cell. update fills each cell's text from the session's column
 * settings, adds a type icon in column 0 and gives every occurrence of the highlight text a red
 * background. getIndexs finds the match offsets that highLightKeys turns into style ranges.
 */
package com.dalveria.ontime.eclipse.providers;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IItemDetailColumn;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Column text follows the session's grid settings. Highlighting uses highlightText, set through
 * setHighlightText. It is no ITableLabelProvider, since JFace would then wrap it and never call update(cell).
 */
public class ItemDetailsLabelProvider extends StyledCellLabelProvider {

	private String searchText;
	private String highlightText;
	private final Color systemColor = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

	public void setSearchText(String searchText) {
        if (searchText.equals("0"))
            this.searchText = "";
		else
			this.searchText = searchText;
	}
	
	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText;
	}

	@Override
	public void update(ViewerCell cell) {
		IItemDetail element = (IItemDetail) cell.getElement();
		int columnIndex = cell.getColumnIndex();
		// Text is set before highlighting because highLightKeys searches the cell's current text.
		// The base update runs last, once text, image and ranges are in place.
		cell.setText(getColumnText(element, columnIndex));
		cell.setImage(getColumnImage(element, columnIndex));
		highLightKeys(cell, highlightText);
		super.update(cell);
	}

	private void highLightKeys(ViewerCell cell, String keys) {
		// Nothing to highlight without a search text
		if (keys == null || keys.length() == 0) {
			// Clears any ranges left from an earlier highlight text.
			cell.setStyleRanges(null);
			return;
		}

		// Query the indexes of the keys
		int[] indexs = getIndexs(keys, cell.getText());
		// Create an array of ranges that highlighter the keys .size is equals the indexs.length
		// Query the length of the condition keywords
		int length = keys.length();

		// Get the highlight background color
		Color bgColor = getViewer().getControl().getDisplay().getSystemColor(SWT.COLOR_RED);
		// Each match gets one range as long as the key. For example, key "ab" in "abxab" gives
		// ranges at 0 and 3, each 2 characters long.
		StyleRange[] ranges = new StyleRange[indexs.length];
		StyleRange range = null;
		for (int i = 0; i < indexs.length; i++) {
			range = new StyleRange();
			range.start = indexs[i];
			range.length = length;
			range.background = bgColor;
			ranges[i] = range;
		}
		cell.setStyleRanges(ranges);
	}

	// Query the location index of the keywords
	private int[] getIndexs(String keys, String content) {
		int length = keys.length();
		// At most content.length() / length matches fit without overlap, plus one slot for the
		// closing -1.
		int[] indexs = new int[content.length() / length + 1];
		for (int i = 0; i < indexs.length; i++) {
			indexs[i] = -1;
		}
		// Starting at -length makes the first search begin at offset 0. Each later search resumes
		// after the previous match, so matches never overlap.
		int index = length * -1;
		int i = 0;
		do {
			index = content.indexOf(keys, index + length);
			indexs[i++] = index;
		} while (index != -1);
		// i has also counted the final -1, so --i leaves only the matches. For "ab" in "abxab", i
		// reaches 3 and the result is [0, 3].
		int[] result = new int[--i];
		System.arraycopy(indexs, 0, result, 0, result.length);
		return result;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			// Column 0 shows an icon chosen by item type; other types and other columns get none.
			switch (((IItemDetail)element).getItemType()) {
			case Globals.DEFECT:
				return OnTimePlugin.getDefault().getImage("icons/bug_yellow.gif");
			case Globals.FEATURE:
				return OnTimePlugin.getDefault().getImage("icons/document.gif");
			case Globals.TASK:
				return OnTimePlugin.getDefault().getImage("icons/note.gif");
			case Globals.INCIDENT:
				return OnTimePlugin.getDefault().getImage("icons/first_aid.gif");
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		IItemDetail item = (IItemDetail) element;
		// columnIndex selects the column definition from the session's grid settings, so the
		// viewer's columns must line up with that list.
		List<IItemDetailColumn> columns = ServiceUtil.getOnTimeSessionService().getGridSettings();
		String dataFieldName = columns.get(columnIndex).getDataFieldName();
		String formatString = columns.get(columnIndex).getFormatString();
		String result = "";

		// Set grid cell text
		if (item.get(dataFieldName) != null && !dataFieldName.equalsIgnoreCase("itemType")) {
			result = item.get(dataFieldName);

			// A non-empty value with a format string is formatted by DateTimeUtil, except one
			// starting with "-", which is shown empty. The "itemType" field and missing values
			// give an empty string.
			if (!ValidationUtil.isEmptyText(result)) {
				if (!ValidationUtil.isEmptyText(formatString)) {
					if (result.startsWith("-"))
						result = "";
					else
						result = DateTimeUtil.getFormattedString(result, formatString);
				}
			}
		}
		return result;
	}

}
