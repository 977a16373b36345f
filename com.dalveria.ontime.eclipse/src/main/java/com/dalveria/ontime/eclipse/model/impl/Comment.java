/*
 * Represents a comment on an item as named values, created locally from a field id and text or
 * read from a DOM element, with an optional result flag passed to the base. toXml builds the
 * fieldId and commentText elements for sending. The getters read values such as id, author,
 * creation time and delete permission.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;

import org.w3c.dom.Element;

public class Comment extends OnTimeItem implements IComment {

	public Comment(int fieldId, String text) {
		set("FieldId", fieldId);
		set("CommentText", text);
	}

	public Comment(Element elm) {
		super(elm);
	}

	public Comment(Element elm, boolean withResult) {
		super(elm, withResult);
	}

	@Override
	public String toXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<comment>");
		// Keys are case-sensitive and must match those used by the constructor and getters, for
		// example FieldId.
		xml.append("<fieldId>").append(getStr("FieldId")).append("</fieldId>");
		// The text goes into a CDATA section, split wherever it holds the section's end marker.
		xml.append("<commentText><![CDATA[").append(XmlUtils.escapeCdata(getStr("CommentText"))).append("]]></commentText>");
		xml.append("</comment>");
		return xml.toString();
	}

	@Override
	public String getCommentText() {
		return get("CommentText");
	}

	public int getItemId() {
		return getInt("ItemId");
	}

	@Override
	public int getFieldId() {
		return getInt("FieldId");
	}

	@Override
	public int getCommentId() {
		return getInt("CommentId");
	}

	@Override
	public boolean isCanDelete() {
		return getBool("CanDelete");
	}

	@Override
	public String getCreatedByName() {
		return get("CreatedByName");
	}

	@Override
	public String getCreatedDateTime() {
		return get("CreatedDateTime");
	}

	@Override
	public String getCreatedDateTimeStr() {
		// A missing creation time yields an empty string instead of reaching the formatter.
		if (getCreatedDateTime() == null) {
			return "";
		}
		return DateTimeUtil.getDateTimeString(getCreatedDateTime());
	}
}
