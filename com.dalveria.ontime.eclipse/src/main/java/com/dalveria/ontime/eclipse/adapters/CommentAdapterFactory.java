/*
 * Declares adapter support for IOnTimeItem objects, but getAdapter answers null for every request,
 * which the Eclipse adapter framework treats as no adapter.
 */
package com.dalveria.ontime.eclipse.adapters;

import com.dalveria.ontime.eclipse.model.IOnTimeItem;

import org.eclipse.core.runtime.IAdapterFactory;

public class CommentAdapterFactory implements IAdapterFactory
{
	private static Class<?>[] SUPPORTED_TYPES = new Class[] {IOnTimeItem.class};

	@Override
	public Object getAdapter(Object aAdaptableObject, Class aAdapterType)
	{
		return null;
	}

	@Override
	public Class<?>[] getAdapterList()
	{
		return SUPPORTED_TYPES;
	}

}
