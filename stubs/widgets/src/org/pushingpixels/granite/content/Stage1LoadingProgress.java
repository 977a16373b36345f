/*
 * Stand-in for the Granite loading-progress control (not served by any package registry): a canvas that
 * draws a moving bar while loading is under way. Only what the OnTime plug-in calls.
 */
package org.pushingpixels.granite.content;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class Stage1LoadingProgress extends Canvas {
	private boolean loading;
	private int offset;

	public Stage1LoadingProgress(Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		addPaintListener(e -> {
			Rectangle area = getClientArea();
			e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			e.gc.fillRectangle(area);
			if (loading) {
				int width = Math.max(1, area.width / 4);
				e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				e.gc.fillRectangle(area.x + offset % (area.width + width) - width, area.y + area.height / 3,
						width, Math.max(1, area.height / 3));
			}
		});
	}

	/** May be called from any thread: the drawing runs on the display's thread. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				if (loading) {
					tick();
				}
				redraw();
			}
		});
	}

	private void tick() {
		getDisplay().timerExec(50, () -> {
			if (loading && !isDisposed()) {
				offset += 8;
				redraw();
				tick();
			}
		});
	}
}
