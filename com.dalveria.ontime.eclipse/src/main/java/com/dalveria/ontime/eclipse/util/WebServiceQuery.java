/*
 * Builds a form-encoded request, posts it to the service's handler path, and returns the reply as
 * one string; executeData parses the reply to its root element. Parameters keep insertion order,
 * and the constructors chain so that url, then u and p, then a are added in that order. A failed
 * call logs the error and returns an empty string.
 */
package com.dalveria.ontime.eclipse.util;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.settings.Globals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class WebServiceQuery {
	private static final String AMPERSAND = "&";
	private static final String EQUALS = "=";
	private static final String USERNAME_PARAM = "u";
	private static final String PASSWORD_PARAM = "p";
	private static final String ACTION_PARAM = "a";
	
	/**
	 * Setting a key again replaces its value but keeps its first position.
	 */
	Map<String, String> params;
	String webServiceUrl;

	public WebServiceQuery(String url) {
		params = new LinkedHashMap<String, String>();
		webServiceUrl = url;
	}
	
	public WebServiceQuery(String url, String username, String password) {
		this(url);
		addParam(USERNAME_PARAM, username);
		addParam(PASSWORD_PARAM, password);
	}
	
	public WebServiceQuery(String url, String username, String password, int action) {
		this(url, username, password);
		addParam(ACTION_PARAM, action);
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}
	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}
	public void addParam(String key, double value) {
		addParam(key, String.valueOf(value));
	}	
	public void addParam(String key, boolean value) {
		addParam(key, String.valueOf(value));
	}
	
	/**
	 * Each pair gets a leading & that substring(1) removes from the first; keys go in unchanged
	 * and values are URL-encoded, e.g. u=me and p="a b&c" give u=me&p=a+b%26c. At least one
	 * parameter is required, because substring(1) of an empty string throws.
	 */
	public String getQueryString() {
		final StringBuilder sb = new StringBuilder();
		for(String p : params.keySet()) {
			sb.append(AMPERSAND);
			sb.append(p);
			sb.append(EQUALS);
			sb.append(URLEncoder.encode(params.get(p), StandardCharsets.UTF_8));
		}
		return sb.toString().substring(1);
	}
	
	public Element executeData() {
		return XmlUtils.getRootElement(execute());
	}
	
	public String execute() {
		final StringBuilder lines = new StringBuilder();
		try {
			final String url = checkUrlString(webServiceUrl);
			final URL u = new URL (url);
			final URLConnection uc = u.openConnection();
			// Enabling output sends the query as the request body, which for HTTP makes the
			// request a POST.
			uc.setDoOutput(true);
			final OutputStreamWriter wr = new OutputStreamWriter(uc.getOutputStream(), "UTF-8");
            wr.write(getQueryString());
            wr.flush();
			final BufferedReader rd = new BufferedReader(new InputStreamReader(uc.getInputStream(), "UTF-8"));
			String line;
			// readLine strips line breaks, so the reply's lines are joined with nothing between
			// them.
			while ((line = rd.readLine()) != null){
				lines.append(line);
			}
			wr.close();
			rd.close();
		} catch (final Exception ex) {
			// a failed call yields an empty response, never a partial one
			OnTimePlugin.getDefault().logError(ex.toString(), ex);
			lines.setLength(0);
		}
		return lines.toString();
	}
	
	//Ensure service is using iPhone
	private String checkUrlString(String url) {
		// Appends the handler path unless the URL already ends with it, adding a slash only when
		// one is missing.
		if (!url.endsWith("iphone/iphonehandler.ashx")) {
			if (!url.endsWith("/")) {
				url += "/";
			}
			url += "iphone/iphonehandler.ashx";
		}
		return url;
	}
	
	public static void main(String[] args) {
		WebServiceQuery ws = new WebServiceQuery(
				Globals.WEB_SERVICE_URL,
				Globals.USERNAME,
				Globals.PASSWORD,
				1);

		ws.addParam("c", Globals.CLIENT_TYPE);
		ws.addParam("v", Globals.ECLIPSE_VERSION);
	}
	

}
