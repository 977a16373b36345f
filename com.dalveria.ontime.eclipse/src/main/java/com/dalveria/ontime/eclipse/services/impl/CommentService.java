/*
 * Wraps the web service calls for an item's comments: saving, listing the comments of one field,
 * and deleting. Each method hands ids and text to WebServiceUtil, then either wraps the reply in a
 * Result or parses its nodes into Comment objects. The class keeps no state between calls.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Comment;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.services.ICommentService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Comment calls go straight to the web service; this class keeps no state of its own.
 */
public class CommentService extends OnTimeService implements ICommentService {

	@Override
	public IResult saveComment(IComment comment, IItemDetail item) {
		// The comment's field id is sent along with the text, so the server links the comment to
		// that field of the item.
		return new Result(WebServiceUtil.saveCommentData(item.getItemId(), item.getItemType(),
				comment.getCommentText(), comment.getFieldId()));
	}

	@Override
	public List<IComment> getComments(IItemDetail item, IField f) {
		List<IComment> results = Lists.newArrayList();

		// Ids of 0 or below skip the server call and give an empty list.
		if (item.getItemId() > 0) {
			NodeList nodes = XmlUtils.getItemNodes(WebServiceUtil.getCommentsData(item.getItemId(), item.getItemType(),
					f.getFieldId()));

			// A null node list and an empty one both end in the empty list, never null.
			if (nodes != null && nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element commentElem = (Element) nodes.item(i);
					IComment comment = new Comment(commentElem);
					// Type and project id come from the owning item, not from the server reply.
					comment.setItemType(item.getItemType());
					comment.setProjectId(item.getProjectId());
					results.add(comment);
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
	public IResult deleteComment(IComment comment) {
		return new Result(WebServiceUtil.deleteCommentData(comment.getCommentId()));
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
