/*
 * Declares a single lookup that returns the filters for an integer item type.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IFilter;

import java.util.List;

public interface IFilterService extends IOnTimeService
{
	public List<IFilter> getFilters (int itemType);
}
