/*
 * Serves as the plug-in's activator. start publishes the running instance and sets the JVM default
 * locale, and stop saves settings before clearing it. Dialog settings load lazily from
 * ontime_settings.xml in the folder named by the pathPreference preference, and OnTimeSettings
 * wraps them. Cached images, install and configuration paths, and log helpers round it out.
 */
package com.dalveria.ontime.eclipse;

import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The OnTime plug-in activator
 */
public class OnTimePlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.dalveria.ontime.eclipse";
	private static final String TAG_ONTIME_SECTION = "OnTime";
	/**
	 * Set in start and cleared in stop, so getDefault returns null before activation and after
	 * shutdown.
	 */
	private static OnTimePlugin plugin;
	private OnTimeSettings       settings;
	/**
	 * Null until first requested; saveDialogSettings treats null as nothing to write.
	 */
	private IDialogSettings      dialogSettings = null;

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// super.start runs first so the bundle is active before the instance is published; the
		// locale set below is JVM-wide and affects date formatting for all code in the process.
		plugin = this;

		// Set plugin default locale for dates
		Locale.setDefault(LocaleUtil.getInstance().getPrefLocale());
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// The workbench no longer saves a plug-in's dialog settings when it stops.
		saveDialogSettings();
		// The save above runs before super.stop, while the preference store that names the target
		// folder can still be read.
		plugin = null;
		super.stop(context);
	}

	public static OnTimePlugin getDefault()
	{
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public Image getImage(String imgPath)
	{
		// Keyed by path string: a miss registers the descriptor, and the second get creates the
		// Image, which the registry owns and disposes, so callers must not dispose it.
		Image lImage = getImageRegistry().get(imgPath);
		if (lImage == null)
		{
			getImageRegistry().put(imgPath, getImageDescriptor(imgPath));
			lImage = getImageRegistry().get(imgPath);
		}
		return lImage;
	}

	public String getInstallLocation() throws Exception
	{
		// An empty path finds the bundle root; toFileURL may extract the bundle to a local cache
		// so that getFile yields a file-system path.
		URL url = FileLocator.find(getBundle(), new Path(""), null);
		url = FileLocator.toFileURL(url);
		return url.getFile();
	}

	public File getConfigDir()
	{
		Location lConfigLoc = Platform.getConfigurationLocation();
		if (lConfigLoc != null)
		{
			URL lConfigUrl = lConfigLoc.getURL();
			// For a configuration URL like file:/opt/eclipse/configuration/ this yields that
			// folder plus a com.dalveria.ontime.eclipse subfolder, which is not created here; any
			// other case falls back to the state area.
			if (lConfigUrl != null && lConfigUrl.getProtocol().startsWith("file"))
			{
				// we want the configuration location; since we also want it to be specific to this plugin, we add
				// the plugin id path element
				return new File(lConfigUrl.getFile(), OnTimePlugin.PLUGIN_ID);
			}
		}
		return getStateLocation().toFile();
	}

	public OnTimeSettings getSettings()
	{
		if (settings == null)
			settings = new OnTimeSettings(getDialogSettings());
		return settings;
	}

	public void forceSaveDialogSettings()
	{
		saveDialogSettings();
	}


	public IDialogSettings getDialogSettings()
	{
		if (dialogSettings == null)
			loadDialogSettings();

		return dialogSettings;
	}

	protected void loadDialogSettings()
	{
		dialogSettings = new DialogSettings(TAG_ONTIME_SECTION);
		try
		{
			String lPath = getPreferenceStore().getString("pathPreference");
			// With no folder set, the settings stay an empty in-memory section and
			// saveDialogSettings writes nothing either.
			if (!ValidationUtil.isEmptyText(lPath))
			{
				String lProfilePath = lPath + File.separator + "ontime_settings.xml";
				File file = new File(lProfilePath);

				// if the file doesn't exist, create it
				if (file.exists())
				{
					dialogSettings.load(lProfilePath);
				}
				else
				{
					// An empty section is saved at once so the file exists next time; any failure
					// is only printed and dialogSettings stays non-null.
					dialogSettings = new DialogSettings(TAG_ONTIME_SECTION);
					dialogSettings.save(lProfilePath);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	protected void saveDialogSettings()
	{
		// Skipping when settings were never requested means stop neither creates nor overwrites
		// the file in that case.
		if (dialogSettings == null)
			return;

		try
		{
			String lPath = getPreferenceStore().getString("pathPreference");
			if (!ValidationUtil.isEmptyText(lPath))
			{
				String lProfilePath = lPath + File.separator + "ontime_settings.xml";
				dialogSettings.save(lProfilePath);
			}
		}
		catch (IOException e)
		{
			logError(e.getMessage(), e);
		}
		catch (IllegalStateException e)
		{
			logError(e.getMessage(), e);
		}
	}


	public Object getService(Class<?> serviceClass)
	{
		return getWorkbench().getService(serviceClass);
	}

	public void logInfo(String message)
	{
		// Severity doubles as the status code, and the bundle's symbolic name identifies the
		// source.
		getLog().log(new Status(Status.INFO, getBundle().getSymbolicName(), Status.INFO, message, null));
	}

	public void logError(String message)
	{
		getLog().log(new Status(Status.ERROR, getBundle().getSymbolicName(), Status.ERROR, message, null));
	}

	public void logError(String message, Throwable exception)
	{
		getLog().log(new Status(Status.ERROR, getBundle().getSymbolicName(), Status.ERROR, message, exception));
	}

	public void logWarning(String message)
	{
		getLog().log(new Status(Status.WARNING, getBundle().getSymbolicName(), Status.WARNING, message, null));
	}

}
