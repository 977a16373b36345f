/*
 * Drives the attachments tab of an item's edit dialog through its commands. ItemDialogTabs.edit
 * opens the dialog for item type 0, id 1 and runs each test's body inside it. The body registers
 * answers with TestSupport.onShell for the dialogs a command will open, then runs the command with
 * TestSupport.execute. File dialogs are answered by keystrokes that answerFileDialog schedules
 * before the command that opens them. Every test starts with StandInServer.restart and ends with a
 * logout, and the lists asserted below assume the two attachments screenshot.png and steps.txt.
 */
package com.dalveria.ontime.eclipse.tests;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.AttachmentTable;
import com.dalveria.ontime.eclipse.handlers.PasteAttachmentHandler;
import com.dalveria.ontime.eclipse.handlers.SaveAttachmentHandler;
import com.dalveria.ontime.eclipse.handlers.ViewAttachmentHandler;
import com.dalveria.ontime.eclipse.handlers.add.AddAttachmentHandler;
import com.dalveria.ontime.eclipse.handlers.delete.DeleteAttachmentHandler;

/** The attachments tab of the item dialog: list and preview, add, paste, view, save and delete. */
public class AttachmentJobsTest {
	/**
	 * The exact content of steps.txt in the server data. View and save both read their written
	 * file as UTF-8 and compare it with this text, so it has to change whenever that data does.
	 */
	private static final String STEPS = "Steps seen on the test server:\n1. Open the login page\n2. Press Sign in twice\n";

	@BeforeEach
	public void freshServer() throws Exception {
		StandInServer.restart();
	}

	@AfterEach
	public void logout() throws Exception {
		TestSupport.logout();
	}

	@Test
	public void listsAttachmentsAndPreviewsTheSelectedImage() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			assertEquals(List.of("screenshot.png", "steps.txt"), ItemDialogTabs.column(table, 0));
			ItemDialogTabs.select(table, 0);
			// The preview image is a private field of AttachmentTable, so it is read by
			// reflection. The reference is kept so the test can still check this same Image after
			// the selection changes.
			Field field = AttachmentTable.class.getDeclaredField("image");
			field.setAccessible(true);
			Image preview = (Image) field.get(table);
			assertEquals(300, preview.getBounds().width, "the preview is as wide as the table asked");
			ItemDialogTabs.select(table, 1);
			// Selecting the text file must dispose the very Image read above, not just stop
			// showing it.
			assertTrue(preview.isDisposed(), "a text file clears the preview and frees the image");

			SashForm sash = TestSupport.find(table, SashForm.class).get(0);
			ToolItem[] tools = TestSupport.find(table, ToolBar.class).get(0).getItems();
			// The show/hide preview toggle is taken to be the toolbar's last item, so a tool added
			// after it would break this lookup.
			ToolItem toggle = tools[tools.length - 1];
			toggle.setSelection(false);
			// setSelection alone fires no event, so the Selection a click would send is sent by
			// hand. The listener then collapses the sash's second weight, the preview pane, to 0.
			toggle.notifyListeners(SWT.Selection, new Event());
			assertEquals(0, sash.getWeights()[1]);
			toggle.setSelection(true);
			toggle.notifyListeners(SWT.Selection, new Event());
			assertTrue(sash.getWeights()[1] > 0);
		});
	}

	@Test
	public void addsAFileChosenWithBrowse() throws Exception {
		// A fresh temp directory keeps the name notes.txt free of clashes. The directory is
		// registered for deletion first, so on exit it is removed after the file it holds.
		File file = new File(Files.createTempDirectory("attach").toFile(), "notes.txt");
		file.getParentFile().deleteOnExit();
		file.deleteOnExit();
		Files.writeString(file.toPath(), "Seen again today.\n");
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			// A one-element array lets the lambda hand the browsed path back to the assertions
			// once execute returns.
			String[] chosen = { null };
			TestSupport.onShell(Messages.AddAttachmentDialog_Title, add -> {
				// Scheduled before Browse is clicked, because the keystrokes fire on timers while
				// the native open dialog runs its own loop.
				ItemDialogTabs.answerFileDialog(file.getPath(), false);
				TestSupport.click(add, Messages.AddAttachmentDialog_Browse_Btn_Text);
				List<Text> texts = TestSupport.find(add, Text.class);
				// In this form, text 0 shows the path that Browse filled in, text 1 is the
				// attachment name and text 2 its description. The name given here replaces the
				// file's own name, as column 0 shows below.
				chosen[0] = texts.get(0).getText();
				texts.get(1).setText("notes-today.txt");
				texts.get(2).setText("Today's notes");
				TestSupport.click(add, ItemDialogTabs.OK);
				// Closes the dialog if OK left it open, so that execute can return.
				if (!add.isDisposed()) {
					add.close();
				}
			});
			TestSupport.execute(AddAttachmentHandler.ID);
			assertEquals(file.getPath(), chosen[0]);
			assertEquals(List.of("screenshot.png", "steps.txt", "notes-today.txt"), ItemDialogTabs.column(table, 0));
			// Column 2 holds the description. Row 2 is the new attachment, after the two that were
			// there before.
			assertEquals("Today's notes", ItemDialogTabs.column(table, 2).get(2));
		});
	}

	@Test
	public void pastesTheClipboardImageAndRefusesAnythingElse() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			// The clipboard is opened on the dialog's display, and the finally block disposes it
			// even when an assertion fails.
			Clipboard clipboard = new Clipboard(dialog.getDisplay());
			try {
				// Plain text first: the paste command must show its error box instead of an add
				// dialog.
				clipboard.setContents(new Object[] { "just text" }, new Transfer[] { TextTransfer.getInstance() });
				boolean[] refused = { false };
				TestSupport.onShell(Messages.AttachmentTable_PasteError_Title, error -> {
					refused[0] = true;
					TestSupport.click(error, ItemDialogTabs.OK);
				});
				TestSupport.execute(PasteAttachmentHandler.ID);
				assertTrue(refused[0]);

				// The error box took the activation. The commands act on the active shell, so the
				// test waits until the dialog is active again.
				ItemDialogTabs.active(dialog);
				// A 40×20 image at 24 bits per pixel, with red, green and blue masks. Only its
				// transfer type matters here, not its pixels.
				ImageData image = new ImageData(40, 20, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
				clipboard.setContents(new Object[] { image }, new Transfer[] { ImageTransfer.getInstance() });
				TestSupport.onShell(Messages.AddAttachmentDialog_Title, add -> {
					TestSupport.find(add, Text.class).get(1).setText("Pasted screen");
					TestSupport.click(add, ItemDialogTabs.OK);
				});
				TestSupport.execute(PasteAttachmentHandler.ID);
				// The pasted image is named clipboard.png. In the paste form the description is
				// text 1, not text 2 as in the file form, and it shows in column 2.
				assertEquals("clipboard.png", ItemDialogTabs.column(table, 0).get(2));
				assertEquals("Pasted screen", ItemDialogTabs.column(table, 2).get(2));
			} finally {
				clipboard.dispose();
			}
			// the next plain Add is a file add again
			ItemDialogTabs.active(dialog);
			// Checks that paste mode does not stick: the next plain Add must offer the Browse
			// button again.
			boolean[] browse = { false };
			TestSupport.onShell(Messages.AddAttachmentDialog_Title, add -> {
				browse[0] = TestSupport.find(add, Button.class).stream()
						.anyMatch(b -> b.getText().equals(Messages.AddAttachmentDialog_Browse_Btn_Text));
				add.close();
			});
			TestSupport.execute(AddAttachmentHandler.ID);
			assertTrue(browse[0]);
		});
	}

	@Test
	public void viewWritesTheWholeFileAndOpensIt() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			ItemDialogTabs.select(table, 1);
			// View writes the attachment under the plug-in's install location before launching it.
			// Deleting the file first proves that the file read at the end was written by this
			// run.
			File written = new File(OnTimePlugin.getDefault().getInstallLocation(), "steps.txt");
			written.delete();
			try {
				TestSupport.execute(ViewAttachmentHandler.ID);
			} catch (ExecutionException e) {
				// no desktop program on this machine: the launch was tried with the written file
				Throwable cause = e;
				// Walks to the innermost cause of the wrapped exception. Its message must end with
				// the written file's path, which shows the launch was tried after the write.
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				assertInstanceOf(IllegalStateException.class, cause);
				assertTrue(cause.getMessage().endsWith(written.getPath()), cause.getMessage());
			}
			// Reached on both paths: the whole content must be in the file whether or not a
			// program opened it.
			assertEquals(STEPS, Files.readString(written.toPath(), UTF_8));
		});
	}

	@Test
	public void savesToTheFileChosenInTheSaveDialog() throws Exception {
		// on another file system than the plug-in's working copy, so a plain rename cannot move it
		File target = new File(Files.createTempDirectory(Path.of("/dev/shm"), "save").toFile(), "saved-steps.txt");
		target.getParentFile().deleteOnExit();
		target.deleteOnExit();
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			ItemDialogTabs.select(table, 1);
			// true answers the save dialog, typing into its name field rather than into an open
			// dialog's location field.
			ItemDialogTabs.answerFileDialog(target.getPath(), true);
			TestSupport.execute(SaveAttachmentHandler.ID);
			assertEquals(STEPS, Files.readString(target.toPath(), UTF_8));
			// Once the target holds the content, no steps.txt may be left in the install location.
			assertFalse(new File(OnTimePlugin.getDefault().getInstallLocation(), "steps.txt").exists());
		});
	}

	@Test
	public void deletesAnAttachmentAfterConfirmation() throws Exception {
		ItemDialogTabs.edit(0, 1, dialog -> {
			AttachmentTable table = ItemDialogTabs.show(dialog, AttachmentTable.class);
			// Row 0 is screenshot.png, so only steps.txt may be left after the delete.
			ItemDialogTabs.select(table, 0);
			TestSupport.onShell(Messages.AbstractDeleteHandler_ConfirmDelete_Title,
					confirm -> TestSupport.click(confirm, ItemDialogTabs.OK));
			TestSupport.execute(DeleteAttachmentHandler.ID);
			assertEquals(List.of("steps.txt"), ItemDialogTabs.column(table, 0));
		});
	}
}
