/*
 * Reads version metadata from a properties resource on the classpath, loads it once and caches it
 * in a static field. Each getter falls back to its "No ..." default when the key is absent or the
 * resource could not be read. getVersionInfo joins all four key and value pairs into one formatted
 * string.
 */
package com.dalveria.ontime.eclipse.settings;

import com.dalveria.ontime.eclipse.util.StringFormatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Formatter;
import java.util.Properties;

public class OnTimeVersion {

	private static final String VERSION_PROPERTIES_FILE = "/META-INF/version.properties";

	/**
	 * Stays null until the first call to getProperties, which fills it; later calls reuse it.
	 */
	private static Properties sProperties;

	private static final String BUILD_NUMBER = "BuildNumber";
	private static final String VERSION_NUMBER = "VersionNumber";
	private static final String MIN_ECLIPSE_VERSION_NUMBER = "MinEclipseVersion";
	private static final String MIN_ONTIME_VERSION_NUMBER = "MinOnTimeVersion";

	public static final String DEFAULT_VERSION = "No Version";
	public static final String DEFAULT_BUILD = "No Build";
	public static final String DEFAULT_MIN_ECLIPSE_VERSION = "No Version";
	public static final String DEFAULT_MIN_ONTIME_VERSION = "No Version";

	public static String getVersion(){
		return getProperty(VERSION_NUMBER, DEFAULT_VERSION);
	}

	public static String getBuildNumber(){
		return getProperty(BUILD_NUMBER, DEFAULT_BUILD);
	}

	public static String getMinEclipseVersion(){
		return getProperty(MIN_ECLIPSE_VERSION_NUMBER, DEFAULT_MIN_ECLIPSE_VERSION);
	}

	public static String getMinOnTimeVersion(){
		return getProperty(MIN_ONTIME_VERSION_NUMBER, DEFAULT_MIN_ONTIME_VERSION);
	}

	private static String getProperty(final String key, final String defaultValue){
		return getProperties().getProperty(key, defaultValue);
	}

	/**
	 * When the resource is missing or load throws, an empty Properties object is still cached.
	 * Every getter then returns its default, and the resource is not read again.
	 */
	private static Properties getProperties(){
		if (sProperties == null){
			Properties tProperties = new Properties();
			try {
				InputStream tIs = OnTimeVersion.class.getResourceAsStream(VERSION_PROPERTIES_FILE);
				if (tIs != null){
					tProperties.load(tIs);
					tIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			sProperties = tProperties;
		}
		return sProperties;
	}

	/**
	 * The same format string from StringFormatUtil, built with the arguments 25 and 15, is applied
	 * to each of the four pairs. Each pair is labelled with its properties key rather than a
	 * display name.
	 */
	public static String getVersionInfo(){
		StringBuilder sb = new StringBuilder();
		Formatter form = new Formatter(sb);
		String format = StringFormatUtil.getFormatString(25, 15);
		form.format(format, VERSION_NUMBER, getVersion());
		form.format(format, BUILD_NUMBER, getBuildNumber());
		form.format(format, MIN_ECLIPSE_VERSION_NUMBER, getMinEclipseVersion());
		form.format(format, MIN_ONTIME_VERSION_NUMBER, getMinOnTimeVersion());
		return sb.toString();
	}
}
