/*
 * Shows the comments of one item field in a table and publishes the selected comment to the shared
 * selection provider. The constructor stores the item and field, installs a selection listener and
 * then builds the controls. Each refresh asks the comment service for that item and field's
 * comments and loads them as the viewer's input. Columns are created by, created on and comment
 * text.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.providers.CommentLabelProvider;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CommentTable extends AbstractTableViewerControl {
	
	private static final String DELETE_COMMENT_TOOLTIP = Messages.CommentTable_DeleteComment_Tooltip;
	private static final String ADD_COMMENT_TOOLTIP = Messages.CommentTable_AddComment_Tooltip;
	
	private static final String COMMENT_HEADER = Messages.CommentTable_Comment_Header;
	private static final String CREATED_ON_HEADER = Messages.CommentTable_CreatedOn_Header;
	private static final String CREATED_BY_HEADER = Messages.CommentTable_CreatedBy_Header;
	
	/**
	 * Field whose comments are listed; it is passed together with the item to the comment service
	 * on every refresh.
	 */
	private IField field;
	
	public CommentTable(Composite parent, int style, IItemDetail item, IField field, boolean updateControlOnProjectSelection) {
		
		super(parent, style, new GenericContentProvider(), new CommentLabelProvider(), CommentTable.class.getName(), updateControlOnProjectSelection, "com.dalveria.ontime.eclipse.variables.currentcomment");
		this.item = item;
		this.field = field;
		this.tableType = CommentTable.class.getSimpleName();
		
		this.tableSelectionListener = new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				 
				// A selection that fails validation clears the table highlight and resets the
				// current comment to null, so no stale comment stays published; otherwise only the
				// first selected element is published.
				if (!ValidationUtil.validateSelection(event.getSelection())) {
					
					// Remove selection & clear the property service
					tableViewer.getTable().deselectAll();
					ontimeSelectionProvider.setCurrentComment(null);
				}
				else
					ontimeSelectionProvider.setCurrentComment((IComment)((IStructuredSelection)event.getSelection()).getFirstElement());
			}
		};
		
		// Called last, once item, field, tableType and the listener are assigned, so the control
		// building that follows sees them set.
		createControls();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	protected void createTableToolbar() {
		
		super.createTableToolbar();
		populateToolbarManager("toolbar:commenttabletoolbar");
		toolBar.pack();
		enableDisableToolbar(false);
	}
	
	@Override
	protected void createTableContent() {
		
		GridLayout gridLayout = new GridLayout(2, false);
		
		this.tablePanel = new Composite(this, SWT.BORDER | SWT.NO_REDRAW_RESIZE);
		this.tablePanel.setLayout(gridLayout);
		this.tablePanel.setLayoutData(gridData);
		
		createTable();
		refreshTableControl();
	}
	
	@Override
	protected void enableDisableToolbar(boolean enable) {
	}
	
	@Override
	protected void prepareGridColumns() {
		
		// Add columns in the order they will appear
		createTableViewerColumn(CREATED_BY_HEADER, 150);
		createTableViewerColumn(CREATED_ON_HEADER, 150);
		createTableViewerColumn(COMMENT_HEADER, 400);
	}
	
	@Override
	public void refreshTableControl() {
		
		List<IComment> comments = ServiceUtil.getCommentService().getComments(this.item, this.field);
		// The service's result must not be null here; an empty list sets hasContent to false.
		this.hasContent = comments.size() > 0;
		
		// Redraw is suspended while the new input is set and resumed afterwards, so the table
		// repaints once.
		tableViewer.getControl().setRedraw(false);
		tableViewer.setInput(comments);
		tableViewer.getControl().setRedraw(true);
	}
	
	public IField getField() {
		return field;
	}
}
