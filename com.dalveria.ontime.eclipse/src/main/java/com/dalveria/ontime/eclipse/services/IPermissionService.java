/*
 * Declares permission lookups, either by an item type id and project id pair or by an
 * IPermissionable item, and a way to clear a permission cache.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.model.IPermissionable;

public interface IPermissionService extends IOnTimeService
{
	IPermission getPermission(int itemTypeId, int projectId);
	IPermission getPermission(IPermissionable item);
	
	public void clearPermissionCache ();
}
