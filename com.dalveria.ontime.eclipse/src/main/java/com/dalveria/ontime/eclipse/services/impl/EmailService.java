/*
 * Lists and deletes the emails of an item through the web service. getEmails skips the server call
 * for item ids of 0 or below and returns an empty list, never null, when the reply has no nodes.
 * Each parsed email takes its item type and project id from the owning item.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IEmail;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Email;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.services.IEmailService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Email calls go straight to the web service; this class keeps no state of its own.
 */
public class EmailService extends OnTimeService implements IEmailService {

	@Override
	public List<IEmail> getEmails(IItemDetail item) {
		List<IEmail> results = Lists.newArrayList();

		if (item.getItemId() > 0) {
			NodeList nodes = XmlUtils.getItemNodes(WebServiceUtil.getEmailsData(item.getItemId(), item.getItemType()));

			// A null node list and an empty one both end in the empty list.
			if (nodes != null && nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element emailElem = (Element) nodes.item(i);
					IEmail email = new Email(emailElem);
					email.setItemType(item.getItemType());
					email.setProjectId(item.getProjectId());
					results.add(email);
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
	public IResult deleteEmail(IEmail email) {
		// Deletion is keyed only by the message id read from the email's own values, not by the
		// item.
		return new Result(WebServiceUtil.deleteEmailData(email.getInt(IEmail.EMAIL_MESSAGE_ID)));
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
