/*
 * Shows a short-lived, borderless popup with a refreshing message, centred over a given shell, on
 * Windows or Mac only. notify builds the shell and pushes earlier popups, held in the shared
 * _activeShells list, upward. It then hands the shell to a chain of display timers: fadeIn, then
 * startTimer once full alpha is reached, then fadeOut, which disposes the shell. A dispose
 * listener keeps _activeShells in step and frees each shell's painted background image. All of
 * this uses Display.getDefault() timers and widgets, so calls belong on the display thread.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.ColorCache;
import com.dalveria.ontime.eclipse.controls.FontCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.util.Util;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NotifierDialog
{
	private static final String REFRESHING_MSG = Messages.NotifierDialog_Refreshing_Msg;
	/**
	 * Milliseconds the popup stays at full alpha before fading out.
	 */
	private static final int DISPLAY_TIME = 500;
	/**
	 * Milliseconds between fade ticks.
	 */
	private static final int FADE_TIMER = 8;
	/**
	 * The shell already sits at FINAL_ALPHA, so a step of 255 overshoots on the first tick (225 +
	 * 255 = 480) and fade-in ends after one tick.
	 */
	private static final int FADE_IN_STEP = 255;
	/**
	 * Fading out from 225 takes 23 ticks: 22 steps reach 5, and the next gives −5, which is
	 * clamped to 0. At 8 ms per tick that is about 184 ms.
	 */
	private static final int FADE_OUT_STEP = 10;
	/**
	 * Peak alpha on SWT's 0–255 scale, which leaves the popup slightly translucent.
	 */
	private static final int FINAL_ALPHA = 225;
	private static Color _titleFgColor = ColorCache.getColor(40, 73, 97);
	private static Color _fgColor = _titleFgColor;
	private static Color _bgFgGradient = ColorCache.getColor(226, 239, 249);
	private static Color _bgBgGradient = ColorCache.getColor(177, 211, 243);
	private static Color _borderColor = ColorCache.getColor(40, 73, 97);
	/**
	 * Popups now on screen, in creation order. notify appends to it; the dispose listener and
	 * fadeOut remove from it.
	 */
	private static List<Shell> _activeShells = new ArrayList<>();
	/**
	 * Holds only the most recently created popup; earlier ones are reached through _activeShells.
	 */
	private static Shell _shell;

	public static void notify(final Shell parent)
	{
		// On other platforms the call does nothing.
		if ((Util.isWindows() || Util.isMac()))
		{
			// The shell is parented to the display's active shell, not to parent; parent only
			// supplies the bounds to centre on. NO_FOCUS keeps the popup from taking focus.
			_shell = new Shell(Display.getDefault().getActiveShell(), SWT.NO_FOCUS | SWT.NO_TRIM);
			_shell.setLayout(new FillLayout());
			_shell.setForeground(_fgColor);
			// INHERIT_DEFAULT lets the composite and label show the shell's gradient image behind
			// them.
			_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
			_shell.addListener(SWT.Dispose, new Listener()
			{
				@Override
				public void handleEvent(Event aEvent)
				{
					// Removing here covers every way a popup goes away, including being pushed off
					// the top of the screen.
					_activeShells.remove(aEvent.widget);
					// Each notification owns its background image, so no other shell's is disposed.
					Image background = ((Shell) aEvent.widget).getBackgroundImage();
					if (background != null)
						background.dispose();
				}
			});

			Composite comp = new Composite(_shell, SWT.NONE);
			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.marginLeft = 5;
			gridLayout.marginTop = 5;
			gridLayout.marginRight = 5;
			gridLayout.marginBottom = 5;
			comp.setLayout(gridLayout);

			// Redraw the gradient background and border whenever the shell is resized
			_shell.addListener(SWT.Resize, new Listener()
			{
				@Override
				public void handleEvent(Event aEvent)
				{
					try
					{
						Shell shell = (Shell) aEvent.widget;
						Image oldImage = shell.getBackgroundImage();
						Rectangle clientArea = shell.getClientArea();
						// A zero client width is raised to 1 so that the image can still be
						// created.
						Image image = new Image(Display.getDefault(), Math.max(1, clientArea.width),
								clientArea.height);
						GC gc = new GC(image);
						gc.setForeground(_bgFgGradient);
						gc.setBackground(_bgBgGradient);
						// With vertical set to true, the fill shades from the light colour at the
						// top to the darker one at the bottom.
						gc.fillGradientRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height,
								true);
						gc.setLineWidth(2);
						gc.setForeground(_borderColor);
						// With a 2-pixel pen, insetting by 1 keeps the whole border inside the
						// client area.
						gc.drawRectangle(clientArea.x + 1, clientArea.y + 1, clientArea.width - 2,
								clientArea.height - 2);
						gc.dispose();
						// The old image is disposed only after the new one is set, so the shell
						// never holds a disposed image.
						shell.setBackgroundImage(image);

						if (oldImage != null)
							oldImage.dispose();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			GC gc = new GC(_shell);
			int height = gc.stringExtent("X").y;
			gc.dispose();
			
			CLabel l = new CLabel(comp, SWT.NONE);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			l.setLayoutData(gridData);
			l.setText(REFRESHING_MSG);
			l.setForeground(_titleFgColor);
			
			// Copies the label's current font data and makes it bold at 11 points; the Font itself
			// comes from FontCache rather than being created here.
			FontData fontData = l.getFont().getFontData()[0];
			fontData.setStyle(SWT.BOLD);
			fontData.height = 11;
			l.setFont(FontCache.getFont(fontData));
			
			// Packing first gives the preferred size that the centring below reads through
			// getBounds.
			_shell.pack();
			// Without an active shell on a monitor, the notification is disposed without being shown.
			if (Display.getDefault().getActiveShell() == null || Display.getDefault().getActiveShell().getMonitor() == null) {
				_shell.dispose();
				return;
			}
			// Centres on parent. With the parent at x 0 and 1000 wide and a popup 200 wide, x = 0
			// + (1000 − 200) / 2 = 400; y is worked out the same way.
			Rectangle parentSize = parent.getBounds();
			Rectangle mySize = _shell.getBounds();
			int locationX, locationY;
			locationX = (parentSize.x + (parentSize.width - mySize.width) / 2);
			locationY = (parentSize.y + (parentSize.height - mySize.height) / 2);
			
			// Move older notifications up and drop those that leave the screen
			if (!_activeShells.isEmpty()) {
				// The loop runs over a copy because shells are removed from _activeShells, here
				// and by the dispose listener, while it runs. Reversing it visits the newest popup
				// first.
				List<Shell> activeShellsCopy = new ArrayList<>(_activeShells);
				Collections.reverse(activeShellsCopy);
				for (Shell aShell : activeShellsCopy) {
					Point location = aShell.getLocation();
					// Each new popup pushes every older one up 100 pixels. A popup whose new top
					// would fall above y 0 is removed and disposed instead.
					aShell.setLocation(location.x, location.y - 100);
					if (location.y - 100 < 0) {
						_activeShells.remove(aShell);
						aShell.dispose();
					}
				}
			}
			
			_shell.setLocation(locationX, locationY);
			// Alpha is set to its peak before the shell is shown, so the popup appears at
			// FINAL_ALPHA at once.
			_shell.setAlpha(FINAL_ALPHA);
			_shell.setVisible(true);
			_activeShells.add(_shell);
			// Starts the timer chain that ends with this shell's disposal.
			fadeIn(_shell);
		}
	}
	
	private static void fadeIn(final Shell shell)
	{
		Runnable timer = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// A shell disposed in the meantime, for example pushed off screen by a newer
					// popup, ends the chain quietly.
					if (shell == null || shell.isDisposed())
						return;
					int currentAlpha = shell.getAlpha();
					currentAlpha += FADE_IN_STEP;
					if (currentAlpha > FINAL_ALPHA)
					{
						shell.setAlpha(FINAL_ALPHA);
						// Reaching FINAL_ALPHA hands over to the hold timer; otherwise this same
						// Runnable is rescheduled.
						startTimer(shell);
					}
					else
					{
						shell.setAlpha(currentAlpha);
						Display.getDefault().timerExec(FADE_TIMER, this);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		};
		Display.getDefault().timerExec(FADE_TIMER, timer);
	}
	
	private static void startTimer(final Shell shell)
	{
		Runnable timer = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (shell == null || shell.isDisposed())
						return;
					fadeOut(shell);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// Total time on screen is about one fade-in tick, plus this 500 ms hold, plus the
		// fade-out.
		Display.getDefault().timerExec(DISPLAY_TIME, timer);
	}
	
	private static void fadeOut(final Shell shell)
	{
		Runnable timer = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (shell == null || shell.isDisposed())
						return;
					int currentAlpha = shell.getAlpha();
					currentAlpha -= FADE_OUT_STEP;
					// The clamp handles the last step overshooting, as in 5 − 10 = −5.
					if (currentAlpha <= 0)
					{
						shell.setAlpha(0);
						// The dispose listener also disposes the shell's background image.
						shell.dispose();
						_activeShells.remove(shell);
					}
					else
					{
						shell.setAlpha(currentAlpha);
						// Reschedules itself every FADE_TIMER ms until alpha reaches 0.
						Display.getDefault().timerExec(FADE_TIMER, this);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		Display.getDefault().timerExec(FADE_TIMER, timer);
	}

}
