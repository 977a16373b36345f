package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the text of a new comment. The text is copied out when OK is pressed, so
 * getCommentText returns null until then.
 */
public class AddCommentDialog extends Dialog {

	private static final String ADD_COMMENT_TITLE = Messages.AddCommentDialog_Title;
	private static final String EMPTY_COMMENT_ERROR_TITLE = Messages.AddCommentDialog_EmptyComment_Error_Title;
	private static final String EMPTY_COMMENT_ERROR_MSG = Messages.AddCommentDialog_EmptyComment_Error_Msg;

	private Text txtComment;
	private String commentText;

	public AddCommentDialog(Shell parentShell) {
		super(parentShell);
		setBlockOnOpen(true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ADD_COMMENT_TITLE);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		txtComment = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).hint(400, 150).applyTo(txtComment);
		return container;
	}

	/**
	 * A comment of only blanks counts as empty: an error is shown and the dialog stays open.
	 */
	@Override
	protected void okPressed() {
		if (ValidationUtil.isEmptyText(txtComment.getText().trim())) {
			MessageDialog.openError(getShell(), EMPTY_COMMENT_ERROR_TITLE, EMPTY_COMMENT_ERROR_MSG);
			return;
		}
		commentText = txtComment.getText();
		super.okPressed();
	}

	public String getCommentText() {
		return commentText;
	}
}
