package com.dalveria.ontime.eclipse.settings;

import com.dalveria.ontime.eclipse.util.EncryptionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One set of login credentials: user name, password and site URL, plus the name a saved profile
 * is listed under. OnTimeSettings stores each profile as its toString() form and rebuilds it
 * through the String constructor.
 */
public class UserProfile {

	/**
	 * Separates the stored fields. Each field is URL-encoded, so it never contains this character.
	 */
	private static final String SEPARATOR = ";";

	private String username;
	private String password;
	private String siteUrl;
	private String name;

	/**
	 * Parses the form written by toString(): name;username;password;siteUrl, each URL-encoded and
	 * the password encrypted. Missing fields are left empty.
	 */
	public UserProfile(final String profileString) {
		String[] parts = profileString.split(SEPARATOR, -1);
		this.name = decode(parts, 0);
		this.username = decode(parts, 1);
		this.password = decryptPassword(decode(parts, 2));
		this.siteUrl = decode(parts, 3);
	}

	public UserProfile(final String username, final String password, final String siteUrl) {
		this(username, password, siteUrl, "");
	}

	public UserProfile(final String username, final String password, final String siteUrl, final String name) {
		this.username = username;
		this.password = password;
		this.siteUrl = siteUrl;
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(final String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * The site URL reduced to a settings section key: lower case, without the scheme, the handler
	 * path and trailing slashes. "https://Host/ontimeweb/" gives "host/ontimeweb".
	 */
	public String getSiteStripped() {
		String site = siteUrl == null ? "" : siteUrl.trim().toLowerCase();
		site = site.replaceFirst("^[a-z]+://", "");
		if (site.endsWith(Globals.IPHONE_HANDLER)) {
			site = site.substring(0, site.length() - Globals.IPHONE_HANDLER.length());
		}
		return site.replaceFirst("/+$", "");
	}

	/**
	 * Device id sent with each request. It is derived from the user name and site, so it stays
	 * the same for a profile across sessions.
	 */
	public String getGUID() {
		String key = username + "@" + getSiteStripped();
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Override
	public String toString() {
		String storedPassword = (password == null || password.isEmpty()) ? "" : EncryptionUtil.encrypt(password);
		return encode(name) + SEPARATOR + encode(username) + SEPARATOR + encode(storedPassword) + SEPARATOR + encode(siteUrl);
	}

	private static String encode(final String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(final String[] parts, final int index) {
		try {
			return index < parts.length ? URLDecoder.decode(parts[index], "UTF-8") : "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An empty or undecryptable password gives "", so the login dialog can still show the profile.
	 */
	private static String decryptPassword(final String stored) {
		String decrypted = stored.isEmpty() ? "" : EncryptionUtil.decrypt(stored);
		return decrypted == null ? "" : decrypted;
	}
}
