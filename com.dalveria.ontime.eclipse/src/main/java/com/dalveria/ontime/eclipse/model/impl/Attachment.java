/*
 * Holds one file attachment as named values on the shared item base, built either from separate
 * fields or from a DOM element. The getters read those values back, and toXml sends only the
 * Base64 file data inside a data element.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.util.Base64;
import com.google.common.collect.Maps;

import org.w3c.dom.Element;

public class Attachment extends OnTimeItem implements IAttachment {

	/**
	 * Hands name, description and data to the three-argument constructor first, because that
	 * constructor creates the value map, so the id and date are set only after the map exists.
	 */
	public Attachment(String attachName, int attachId, String attachDesc, String attachDate, String fileData) {
		this(attachName, attachDesc, fileData);
		set("attachmentId", attachId);
		set("attachDate", attachDate);
	}

	public Attachment(String attachName, String attachDesc, String fileData) {
		// The Guava linked map keeps the values in the order they are set.
		valMap = Maps.newLinkedHashMap();
		set("attachmentName", attachName);
		set("description", attachDesc);
		set("fileData", fileData);
	}

	public Attachment(Element elm) {
		super(elm);
	}

	@Override
	public String getFileDataDecoded() {
		// Decodes the stored Base64 text, then builds a string from the bytes with the platform
		// default charset.
		return new String(Base64.decode(getStr("fileData")));
	}

	@Override
	public String toXml() {
		StringBuilder xml = new StringBuilder();
		// Only the still-encoded file data is written; name, description, id and date are left
		// out.
		xml.append("<data>");
		xml.append(getStr("fileData"));
		xml.append("</data>");
		return xml.toString();
	}

	@Override
	public String getFileData() {
		return get("fileData");
	}

	@Override
	public String getAttachmentName() {
		return get("attachmentName");
	}

	@Override
	public int getAttachmentId() {
		return getInt("attachmentId");
	}

	@Override
	public String getAttachmentDesc() {
		return get("description");
	}

	@Override
	public String getAttachmentDate() {
		return get("attachDate");
	}
}
