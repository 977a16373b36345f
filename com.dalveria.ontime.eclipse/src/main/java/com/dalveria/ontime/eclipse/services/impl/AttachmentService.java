/*
 * Connects attachment operations for an item to the web service layer: listing, full fetch, save
 * and delete each make one WebServiceUtil call and wrap the returned XML in an Attachment or
 * Result. getFileAttachmentFull builds on getAttachmentFull, decoding the Base64 file data and
 * writing it into the plugin's install location.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Attachment;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.services.IAttachmentService;
import com.dalveria.ontime.eclipse.util.Base64;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AttachmentService extends OnTimeService implements IAttachmentService {

	@Override
	public IAttachment getAttachmentFull(IItemDetail item, IAttachment attachment) {
		return new Attachment(WebServiceUtil.getAttachmentsFullData(item.getItemId(), item.getItemType(),
				attachment.getAttachmentId()));
	}

	@Override
	public File getFileAttachmentFull(IItemDetail item, IAttachment attachment) {
		IAttachment a = getAttachmentFull(item, attachment);

		File f = null;
		try {
			String name = a.getAttachmentName();
			File nameFile = new File(name);
			// Only a bare file name is accepted: a name with a parent directory, an absolute path,
			// or . or .. is refused, so the file is written directly in the install location. For
			// example, docs/a.txt is rejected and a.txt is kept.
			if (nameFile.getParent() != null || nameFile.isAbsolute() || ".".equals(name) || "..".equals(name)) {
				throw new IOException("Invalid attachment name: " + name);
			}
			// No separator is inserted, so the path is exactly the two strings joined.
			String path = OnTimePlugin.getDefault().getInstallLocation() + name;
			try (FileOutputStream out = new FileOutputStream(path)) {
				byte[] bytes = Base64.decode(a.getFileData());
				out.write(bytes);
			}

			f = new File(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	@Override
	public List<IAttachment> getAttachments(IItemDetail item, int imageWidth) {
		List<IAttachment> results = Lists.newArrayList();

		// An item without a positive id, such as one not yet saved with id 0, gets an empty list
		// and no web call.
		if (item.getItemId() > 0) {
			NodeList nodes = XmlUtils
					.getItemNodes(WebServiceUtil.getAttachmentsData(item.getItemId(), item.getItemType(),
							imageWidth));

			if (nodes != null && nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element attachElem = (Element) nodes.item(i);
					IAttachment attachment = new Attachment(attachElem);
					// The attachment XML carries neither value, so both are copied from the owning
					// item.
					attachment.setItemType(item.getItemType());
					attachment.setProjectId(item.getProjectId());
					results.add(attachment);
				}
			} else {
				return results;
			}
		} else {
			return results;
		}
		return results;
	}

	@Override
	public IResult saveAttachment(IAttachment attachment, IItemDetail item) {
		return new Result(WebServiceUtil.saveAttachmentData(item.getItemId(), item.getItemType(), attachment.toXml(),
				attachment.getAttachmentDesc(), attachment.getAttachmentName()));
	}

	@Override
	public IResult deleteAttachment(IAttachment attachment) {
		return new Result(WebServiceUtil.deleteAttachmentData(attachment.getAttachmentId()));
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
