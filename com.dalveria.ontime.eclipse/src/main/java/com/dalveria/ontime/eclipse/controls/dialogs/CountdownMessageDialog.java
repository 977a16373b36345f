package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A Yes/No question that counts down below the message and answers No by itself when the time
 * runs out.
 */
public class CountdownMessageDialog extends MessageDialog {

	private static final String LOCK_TIMER_LBL_TEXT = Messages.RefreshLockDialog_LockTimer_Lbl_Text;
	/**
	 * Index of the No button, returned by open() on a timeout.
	 */
	private static final int NO_INDEX = 1;

	private int secondsLeft;
	private final int step;
	private Label lblTimer;

	/**
	 * Runs every step seconds until the dialog is gone or the time is up. It stops by itself once
	 * the dialog has been closed some other way.
	 */
	private final Runnable countdown = new Runnable() {
		@Override
		public void run() {
			if (lblTimer == null || lblTimer.isDisposed()) {
				return;
			}
			secondsLeft -= step;
			if (secondsLeft <= 0) {
				setReturnCode(NO_INDEX);
				close();
			} else {
				updateTimerLabel();
				lblTimer.getDisplay().timerExec(step * 1000, this);
			}
		}
	};

	public CountdownMessageDialog(Shell parentShell, String title, String message, int seconds, int step) {
		super(parentShell, title, null, message, QUESTION, new String[] { IDialogConstants.YES_LABEL,
				IDialogConstants.NO_LABEL }, 0);
		this.secondsLeft = seconds;
		this.step = step;
	}

	/**
	 * Returns true only when Yes is pressed. No, closing the dialog and the end of the countdown
	 * all give false. step is the interval in seconds between updates.
	 */
	public static boolean openQuestion(Shell shell, String title, String message, int seconds, int step) {
		return new CountdownMessageDialog(shell, title, message, seconds, step).open() == 0;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		lblTimer = new Label(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(lblTimer);
		updateTimerLabel();
		parent.getDisplay().timerExec(step * 1000, countdown);
		return lblTimer;
	}

	private void updateTimerLabel() {
		lblTimer.setText(LOCK_TIMER_LBL_TEXT + " " + secondsLeft);
	}
}
