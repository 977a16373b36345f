/*
 * Declares the attachment operations for an item detail: listing, saving, deleting and fetching
 * full content. Saves and deletes report through an IResult.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IAttachment;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;

import java.io.File;
import java.util.List;

public interface IAttachmentService extends IOnTimeService
{
	public List<IAttachment> getAttachments (IItemDetail item, int imageWidth);
	public IResult saveAttachment (IAttachment attachment, IItemDetail itemDetail);
	public IResult deleteAttachment (IAttachment attachment);
	/**
	 * The two full-content lookups take the same item and attachment pair. One yields a File and
	 * the other an IAttachment.
	 */
	public File getFileAttachmentFull (IItemDetail itemDetail, IAttachment attachment);
	public IAttachment getAttachmentFull (IItemDetail itemDetail, IAttachment attachment);
}
