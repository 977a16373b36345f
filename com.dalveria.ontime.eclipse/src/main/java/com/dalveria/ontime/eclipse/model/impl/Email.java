/*
 * Wraps an email message read from a DOM element and renders it as a two-column HTML table for
 * display. Sender, recipient and subject pass through escapeHtml before they are inserted, and the
 * date is formatted by the shared date utility. The plain getters return the stored raw values.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IEmail;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;

import org.w3c.dom.Element;

public class Email extends OnTimeItem implements IEmail {

	public Email() {
	}

	public Email(Element elm) {
		super(elm);
	}

	public Email(Element elm, boolean withResult) {
		super(elm, withResult);
	}

	@Override
	public String getHtml() {
		StringBuilder html = new StringBuilder();
		html.append("<html><body><table>");
		html.append("<tr><td><b>Date:</b></td><td>").append(DateTimeUtil.getDateTimeString(getStr("SentDate")))
				.append("</td></tr>");
		html.append("<tr><td><b>From:</b></td><td>").append(escapeHtml(getStr("EmailMessageSender"))).append("</td></tr>");
		html.append("<tr><td><b>To:</b></td><td>").append(escapeHtml(getStr("EmailMessageTo"))).append("</td></tr>");
		html.append("<tr><td valign='top'><b>Subject:</b></td><td>").append(escapeHtml(getStr("EmailMessageSubject"))).append("</td></tr>");
		html.append("<tr><td valign='top'><b>Body:</b></td><td>").append(getStr("EmailBody")).append("</td></tr>");
		html.append("</table></body></html>");
		return html.toString();
	}

	/**
	 * Replaces the five markup-significant characters with entities, so a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;, and every other character is copied unchanged. Null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Capacity starts at the input length, because each escape only makes the text longer.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public String toXml() {
		return "";
	}

	@Override
	public String getDateString() {
		// Uses the same formatter as the Date row in getHtml, applied to the raw SentDate value.
		return DateTimeUtil.getDateTimeString(getSentDate());
	}

	@Override
	public String getSentDate() {
		return get("SentDate");
	}

	@Override
	public String getEmailMsgSender() {
		return get("EmailMessageSender");
	}

	@Override
	public String getEmailMsgTo() {
		return get("EmailMessageTo");
	}

	@Override
	public String getEmailMsgSubject() {
		return get("EmailMessageSubject");
	}

}
