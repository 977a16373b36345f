/*
 * Checks the comments tab of an item's edit dialog: the listing, and the add and delete comment
 * commands with their enablement. Each test opens the dialog through ItemDialogTabs.edit,
 * registers answers for the dialogs a command will open, then runs the command.
 * StandInServer.restart runs before each test and a logout after it, so the two comments on item
 * type 0, id 1 are the starting rows.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.CommentTable;
import com.dalveria.ontime.eclipse.handlers.add.AddCommentHandler;
import com.dalveria.ontime.eclipse.handlers.delete.DeleteCommentHandler;

/** The comments tab of the item dialog: list, add and delete, as plugin.xml joins the commands. */
public class CommentJobsTest {

	@BeforeEach
	public void freshServer() throws Exception {
		StandInServer.restart();
	}

	@AfterEach
	public void logout() throws Exception {
		TestSupport.logout();
	}

	@Test
	public void listsTheCommentsOfTheCommentField() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			CommentTable table = ItemDialogTabs.show(dialog, CommentTable.class);
			// The tab lists the comments of the field labelled Notes. Column 0 is the author,
			// column 2 the text, and column 1 must not be empty.
			assertEquals("Notes", table.getField().getFieldLabel());
			assertEquals(List.of("Administrator", "Jane Doe"), ItemDialogTabs.column(table, 0));
			assertEquals(List.of("Seen by two customers this week.",
					"The click handler is registered after the first focus event."), ItemDialogTabs.column(table, 2));
			assertFalse(ItemDialogTabs.column(table, 1).get(0).isEmpty());
		});
	}

	@Test
	public void addsACommentButRefusesAnEmptyOne() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			CommentTable table = ItemDialogTabs.show(dialog, CommentTable.class);
			boolean[] refused = { false };
			TestSupport.onShell(Messages.AddCommentDialog_Title, add -> {
				// Nested inside the add answer, so it is in place while the add dialog is open,
				// which is when OK on a blank comment raises it.
				TestSupport.onShell(Messages.AddCommentDialog_EmptyComment_Error_Title, error -> {
					refused[0] = true;
					TestSupport.click(error, ItemDialogTabs.OK);
				});
				// Two spaces count as empty: OK is refused and the dialog stays open for the
				// second text.
				TestSupport.find(add, Text.class).get(0).setText("  ");
				TestSupport.click(add, ItemDialogTabs.OK);
				TestSupport.find(add, Text.class).get(0).setText("Reproduced on the staging server.");
				TestSupport.click(add, ItemDialogTabs.OK);
			});
			TestSupport.execute(AddCommentHandler.ID);
			assertTrue(refused[0]);
			// Row 2 comes after the two existing comments.
			assertEquals("Reproduced on the staging server.", ItemDialogTabs.column(table, 2).get(2));
		});
	}

	@Test
	public void deletesACommentAfterConfirmation() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			CommentTable table = ItemDialogTabs.show(dialog, CommentTable.class);
			// Row 0 is the first comment, so only the second is left after the delete.
			ItemDialogTabs.select(table, 0);
			TestSupport.onShell(Messages.AbstractDeleteHandler_ConfirmDelete_Title,
					confirm -> TestSupport.click(confirm, ItemDialogTabs.OK));
			TestSupport.execute(DeleteCommentHandler.ID);
			assertEquals(List.of("The click handler is registered after the first focus event."),
					ItemDialogTabs.column(table, 2));
		});
	}

	/** Jane may not delete incidents, so only her own comment on one is hers to delete. */
	@Test
	public void deleteIsOfferedOnlyForCommentsTheUserMayDelete() throws Exception {
		// Logs in as jdoe and opens item type 3, id 1, where that user's own comment is row 0.
		// This user may add a comment, but may delete only row 0.
		ItemDialogTabs.edit("jdoe", 3, 1, dialog -> {
			CommentTable table = ItemDialogTabs.show(dialog, CommentTable.class);
			assertTrue(ItemDialogTabs.enabled(AddCommentHandler.ID));
			assertEquals(List.of("Jane Doe", "Administrator"), ItemDialogTabs.column(table, 0));
			ItemDialogTabs.select(table, 1);
			// Enablement is read from the command service, so it follows the table selection made
			// just above.
			assertFalse(ItemDialogTabs.enabled(DeleteCommentHandler.ID));
			ItemDialogTabs.select(table, 0);
			assertTrue(ItemDialogTabs.enabled(DeleteCommentHandler.ID));
		});
	}
}
