/*
 * Tests the emails tab of an item's edit dialog: the email list with its HTML preview and hide
 * button, and the delete command with its confirmation, permission check and server refusal.
 * inEmailsTab selects the item's row in the view and registers an answer for the edit dialog. It
 * then runs the Edit command and hands the dialog's EmailTable to a DialogAction. Failures inside
 * the dialog are held until the dialog is cancelled and then rethrown. Before each test the view
 * is shown, any session is ended and the server data is restarted.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.EmailTable;
import com.dalveria.ontime.eclipse.controls.dialogs.IDialogButtonNames;
import com.dalveria.ontime.eclipse.handlers.delete.DeleteEmailHandler;
import com.dalveria.ontime.eclipse.handlers.edit.EditItemNormalHandler;
import com.dalveria.ontime.eclipse.model.IEmail;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

/** An item's emails in the emails tab of the item dialog: the list with its preview, and delete. */
public class EmailJobsTest {
	/**
	 * Item type codes used to find rows in the view's input.
	 */
	private static final int DEFECT = 0, INCIDENT = 3;

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so assertions and lookups can run
	 * inside the dialog.
	 */
	private interface DialogAction {
		void run(EmailTable emails) throws Exception;
	}

	@BeforeEach
	public void freshServer() throws Exception {
		// The view is opened and any session left by an earlier test is ended before
		// StandInServer.restart runs.
		TestSupport.showView();
		TestSupport.logout();
		StandInServer.restart();
	}

	@AfterEach
	public void logout() throws Exception {
		TestSupport.logout();
	}

	@Test
	public void listShowsTheSelectedEmailInThePreviewAndTheButtonHidesIt() throws Exception {
		TestSupport.login();
		inEmailsTab(DEFECT, 1, emails -> {
			TableViewer viewer = emails.getTableViewer();
			// Defect 1 has exactly one email.
			assertEquals(1, viewer.getTable().getItemCount());
			Browser preview = TestSupport.find(emails, Browser.class).get(0);
			viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
			// The browser fills in its content asynchronously, so the text is polled for up to 10
			// seconds. The bold tag shows that the body reaches the preview as HTML markup.
			assertTrue(TestSupport.waitUntil(() -> preview.getText().contains("Login problem reported")
					&& preview.getText().contains("<b>Sign in</b>"), 10000), preview.getText());

			ToolItem button = toolItem(emails, Messages.EmailTable_HideEmailPreview_Tooltip);
			// The sash's second weight is the preview pane.
			SashForm sash = (SashForm) preview.getParent();
			press(button, false);
			assertEquals(0, sash.getWeights()[1]);
			press(button, true);
			assertTrue(sash.getWeights()[1] > 0);
		});
	}

	@Test
	public void deleteAsksThenRemovesTheEmailFromServerAndTable() throws Exception {
		OntimeView view = TestSupport.login();
		inEmailsTab(INCIDENT, 1, emails -> {
			select(emails, "Password reset");
			TestSupport.onShell(Messages.AbstractDeleteHandler_ConfirmDelete_Title,
					shell -> TestSupport.click(shell, IDialogConstants.CANCEL_LABEL));
			// Cancel on the confirmation must leave both emails in place.
			press(deleteItem(emails), true);
			assertEquals(2, emails.getTableViewer().getTable().getItemCount());
		});
		inEmailsTab(INCIDENT, 1, emails -> {
			select(emails, "Password reset");
			TestSupport.onShell(Messages.AbstractDeleteHandler_ConfirmDelete_Title,
					shell -> TestSupport.click(shell, IDialogConstants.OK_LABEL));
			press(deleteItem(emails), true);
			assertEquals(1, emails.getTableViewer().getTable().getItemCount());
			// The reply is what remains, so the delete matched the email by subject, not by
			// position.
			assertEquals("RE: Password reset", ((IEmail) emails.getTableViewer().getElementAt(0)).getEmailMsgSubject());
		});
		// Reads the emails back from the service, which shows the delete reached the server and
		// not just the table.
		List<IEmail> left = ServiceUtil.getEmailService().getEmails(item(view, INCIDENT, 1));
		assertEquals(1, left.size());
		assertEquals("RE: Password reset", left.get(0).getEmailMsgSubject());
	}

	@Test
	public void deleteIsOffWithoutPermissionAndReportsTheServersRefusal() throws Exception {
		// Logs in as the limited user jdoe and waits up to 30 seconds for the logged-in state
		// before opening the dialog.
		TestSupport.login(StandInServer.siteUrl(), "jdoe", "jdoe");
		TestSupport.waitUntil(() -> CommandUtil.getInstance().getLoggedInState(), 30000);
		inEmailsTab(DEFECT, 1, emails -> {
			select(emails, "Login problem reported");
			// the toolbar's enablement follows the selection on a later turn of the event loop
			assertTrue(TestSupport.waitUntil(() -> !deleteItem(emails).getEnabled(), 10000));
			// Running the command directly is refused too, not just the toolbar item.
			assertThrows(NotEnabledException.class, () -> TestSupport.execute(DeleteEmailHandler.ID));
		});
		TestSupport.logout();

		// the email is gone from the server while the table still lists it
		TestSupport.login();
		inEmailsTab(DEFECT, 1, emails -> {
			IEmail email = select(emails, "Login problem reported");
			// Deletes the email through the service behind the table's back, so the delete command
			// that follows reaches a server that no longer has it.
			assertTrue(ServiceUtil.getEmailService().deleteEmail(email).wasSuccess());
			AtomicReference<String> error = new AtomicReference<>();
			TestSupport.onShell(Messages.AbstractDeleteHandler_ConfirmDelete_Title,
					shell -> TestSupport.click(shell, IDialogConstants.OK_LABEL));
			TestSupport.onShell("Error Deleting Email", shell -> {
				// Joins the texts of all labels in the error box, since the message may be in any
				// one of them.
				error.set(TestSupport.find(shell, Label.class).stream().map(Label::getText).reduce("", String::concat));
				TestSupport.click(shell, IDialogConstants.OK_LABEL);
			});
			press(deleteItem(emails), true);
			// String.valueOf turns a missing error box (null) into text, so the check fails with a
			// message instead of an exception.
			assertTrue(String.valueOf(error.get()).contains("does not exist"), error.get());
			// After the refusal the table no longer lists the email.
			assertEquals(0, emails.getTableViewer().getTable().getItemCount());
		});
	}

	/** Opens the item through the Edit command on its row in the view, runs the action in its emails tab, cancels. */
	private static void inEmailsTab(int type, int id, DialogAction action) throws Exception {
		OntimeView view = TestSupport.showView();
		// Selecting the row makes this item the target of the Edit command.
		view.items.getTableViewer().setSelection(new StructuredSelection(item(view, type, id)));
		// Throwables caught inside the dialog are stored, not thrown, so the dialog is still
		// cancelled and execute can return.
		AtomicReference<Throwable> failure = new AtomicReference<>();
		TestSupport.onShell("Edit ", shell -> {
			try {
				action.run(TestSupport.find(shell, EmailTable.class).get(0));
			} catch (Throwable t) {
				failure.set(t);
			}
			TestSupport.click(shell, IDialogButtonNames.CANCEL);
		});
		TestSupport.execute(EditItemNormalHandler.ID);
		// the view's table takes the focus back, as it does when the dialog closes
		view.items.getTableViewer().getTable().notifyListeners(SWT.FocusIn, new Event());
		if (failure.get() != null) {
			// Rethrown only after focus is back in the view's table, so the view is left in a
			// usable state for what follows.
			throw new AssertionError(failure.get());
		}
	}

	private static IItemDetail item(OntimeView view, int type, int id) {
		AtomicReference<IItemDetail> found = new AtomicReference<>();
		// Rows arrive through a refresh, so the input is polled for up to 30 seconds. An input
		// that is not a List counts as empty.
		TestSupport.waitUntil(() -> {
			Object input = view.items.getTableViewer().getInput();
			for (Object o : input instanceof List ? (List<?>) input : List.of()) {
				IItemDetail item = (IItemDetail) o;
				if (item.getItemType() == type && item.getItemId() == id) {
					found.set(item);
				}
			}
			return found.get() != null;
		}, 30000);
		// Null if the row never appeared within the wait.
		return found.get();
	}

	/** Selects the email with that subject in the table, as a click does (its window active, the table focused). */
	private static IEmail select(EmailTable emails, String subject) {
		TableViewer viewer = emails.getTableViewer();
		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			IEmail email = (IEmail) viewer.getElementAt(i);
			if (subject.equals(email.getEmailMsgSubject())) {
				// the click activates the dialog's window (done here as a window manager would, Xvfb has none)
				emails.getShell().forceActive();
				emails.getShell().notifyListeners(SWT.Activate, new Event());
				viewer.getTable().notifyListeners(SWT.FocusIn, new Event());
				// Focus comes before the selection, as with a real click, so the toolbar state
				// that follows the selection is worked out for the focused table.
				viewer.setSelection(new StructuredSelection(email));
				return email;
			}
		}
		throw new AssertionError("no email " + subject);
	}

	private static ToolItem toolItem(EmailTable emails, String tooltip) {
		for (ToolItem item : TestSupport.find(emails, ToolBar.class).get(0).getItems()) {
			// Tool items are matched by tooltip. A changed tooltip fails the lookup with an
			// AssertionError that names it.
			if (tooltip.equals(item.getToolTipText())) {
				return item;
			}
		}
		throw new AssertionError("no tool item " + tooltip);
	}

	/** The emails toolbar's item that plugin.xml contributes for the DeleteEmail command. */
	private static ToolItem deleteItem(EmailTable emails) {
		// A literal tooltip rather than a Messages constant, so it must match the contributed text
		// exactly.
		return toolItem(emails, "Delete the selected email");
	}

	private static void press(ToolItem item, boolean selected) {
		// The toggle state is set first, because the listener acts on it, and then the Selection a
		// click sends is fired.
		item.setSelection(selected);
		item.notifyListeners(SWT.Selection, new Event());
	}
}
