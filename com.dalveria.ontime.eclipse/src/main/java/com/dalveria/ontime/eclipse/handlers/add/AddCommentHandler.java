/*
 * Adds a comment to a field of an item. The item and field come from the comment table that is
 * current in the view. The shared add flow then opens the comment dialog, saves a comment built
 * from the field id and the entered text, and refreshes that table.
 */
package com.dalveria.ontime.eclipse.handlers.add;

import com.dalveria.ontime.eclipse.controls.CommentTable;
import com.dalveria.ontime.eclipse.controls.dialogs.AddCommentDialog;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Comment;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AddCommentHandler extends AbstractAddHandler {

    public static String ID = "com.dalveria.ontime.eclipse.commands.AddComment";

    private IField field;
    private IItemDetail item;

    public Object execute(ExecutionEvent event) throws ExecutionException {

        objType = "Comment";

        // get current table control for item and field
        CommentTable ct = (CommentTable)OntimeView.getCurrentTableControl();
        // The field and item are captured before the parent run, because the later add reads them.
        field = ct.getField();
        item = ct.getItem();
        viewer = ct;

        return super.execute(event);
    }

    protected IResult performAdd() {

        Comment newComment =
            new Comment(field.getFieldId(),
                ((AddCommentDialog)dialog).getCommentText());

        // The comment service saves the new comment against the captured item, and its result
        // drives the success or error message.
        return ServiceUtil.getCommentService().saveComment(newComment, item);
    }

    protected void createDialog() {
        dialog = new AddCommentDialog(window);

    }

    protected void additionalActions() {
        // The table is refreshed after every confirmed dialog, even when the save failed.
        viewer.refreshTableControl();

    }

}
