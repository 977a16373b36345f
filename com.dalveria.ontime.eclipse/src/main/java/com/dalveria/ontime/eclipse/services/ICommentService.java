/*
 * Declares comment operations for an item detail: saving a comment against an item, listing an
 * item's comments for a given IField, and deleting one. Save and delete return an IResult.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IComment;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;

import java.util.List;

public interface ICommentService extends IOnTimeService
{
	public IResult saveComment (IComment comment, IItemDetail itemDetail);
	public List<IComment> getComments (IItemDetail item, IField field);
	public IResult deleteComment (IComment comment);
}
