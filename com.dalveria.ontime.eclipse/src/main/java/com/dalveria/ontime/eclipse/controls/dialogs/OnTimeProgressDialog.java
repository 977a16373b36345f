/*
 * Wraps a borderless 310 × 42 shell holding a Stage1LoadingProgress, centred on the parent's
 * monitor. Callers open it, toggle the loading state through setLoading, and close it.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pushingpixels.granite.content.Stage1LoadingProgress;

public class OnTimeProgressDialog {

	final Display display;
	final Shell shell;
	final Stage1LoadingProgress loadingProgress;

	public OnTimeProgressDialog(Composite parent) {
		display = Display.getDefault();
		shell = new Shell(parent.getShell(), SWT.NO_TRIM);
		loadingProgress = new Stage1LoadingProgress(shell);
		shell.setLayout(new FillLayout());
		// The size must be set before getBounds below, so that centring uses 310 × 42.
		shell.setSize(310, 42);
		Rectangle parentSize = parent.getMonitor().getBounds();
		Rectangle mySize = shell.getBounds();
		int locationX, locationY;
		// Centres on the whole monitor, not on the parent. A 1920 × 1080 monitor at 0,0 gives x =
		// (1920 − 310) / 2 = 805 and y = (1080 − 42) / 2 = 519.
		locationX = (parentSize.x + (parentSize.width - mySize.width) / 2);
		locationY = (parentSize.y + (parentSize.height - mySize.height) / 2);

		shell.setLocation(locationX, locationY);
		// 255 is fully opaque.
		shell.setAlpha(255);
	}

	public void open()
	{
		shell.open();
	}
	
	
	public void setLoading(boolean isLoading)
	{
		loadingProgress.setLoading(isLoading);
	}
	
	
	/** Also called from the loading job's thread, so the shell is closed on the display's thread. */
	public void close()
	{
		display.asyncExec(() -> {
			// Closing a shell disposes it, so this check skips a shell that was already closed by
			// the time the runnable runs.
			if (!shell.isDisposed())
				shell.close();
		});
	}
}
