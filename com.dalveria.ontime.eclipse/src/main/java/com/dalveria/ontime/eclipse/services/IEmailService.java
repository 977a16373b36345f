/*
 * Declares an email service that lists an item detail's emails and deletes a single email,
 * reporting through an IResult.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IEmail;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;

import java.util.List;

public interface IEmailService extends IOnTimeService
{
	public List<IEmail> getEmails (IItemDetail itemDetail);
	public IResult deleteEmail (IEmail email);
}
