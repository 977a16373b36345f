/*
 * Lazily created singleton whose preferred locale is rebuilt from JVM system properties on every
 * call.
 */
package com.dalveria.ontime.eclipse.util;

import java.util.Locale;
import java.util.Map;

public class LocaleUtil{
	private static LocaleUtil instance = null;
	
	Map<String, Locale> localeMap;
	String[][] localeArr;
	
	private LocaleUtil(){}
	
	public static synchronized LocaleUtil getInstance(){
		if (instance == null) {
			instance = new LocaleUtil();
		} else {
			return instance;
		}
		return instance;
	}
	
	public String[][] getLocaleArrary(){
		return localeArr;
	}
	
	public Locale getPrefLocale(){
		Locale l;
		final String language = System.getProperty("user.language");
		// user.region is read first, falling back to user.country; with no language the result is
		// Locale.US, and with a language but no region it is a language-only locale.
		final String region = System.getProperty("user.region", System.getProperty("user.country"));
		if (language == null){
			l = Locale.US;
		} else if (region == null) {
			l = new Locale(language);
		} else {
			l = new Locale(language, region);
		}
		return l;
	}
	
	public void updateLocale(){
		// Code that reads Locale.getDefault then follows the preferred locale.
		Locale.setDefault(getPrefLocale());
	}
}
