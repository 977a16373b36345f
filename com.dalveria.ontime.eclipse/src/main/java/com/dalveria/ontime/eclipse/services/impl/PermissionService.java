/*
 * Caches project permissions per item type and project id, fetching each one from WebServiceUtil
 * on first request. The cache is a list of four maps, one per item type, held in static fields so
 * every instance shares it, and each constructor call resets it.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.model.IPermissionable;
import com.dalveria.ontime.eclipse.model.impl.Permission;
import com.dalveria.ontime.eclipse.services.IPermissionService;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.eclipse.ui.services.IDisposable;

public class PermissionService extends OnTimeService implements
		IPermissionService, IDisposable {

	/**
	 * Indexed by item type 0 to 3; each map goes from project id to that project's permission.
	 */
	private static List<Map<Integer, IPermission>> permissionMap;
	private static Map<Integer, IPermission> itemTypeMap;
	
	
	public PermissionService() {
		clearPermissionCache();
	}	
	
	@Override
	public IPermission getPermission(int itemType, int projectId) {
		IPermission permission = null;
		// An item type outside 0..3 makes this get throw IndexOutOfBoundsException.
		Map<Integer, IPermission> m = PermissionService.permissionMap.get(itemType);
		
		if (m.containsKey(projectId)) {
			permission = m.get(projectId);
		} else {
			// On a miss the permission is fetched and stored, so later calls for the same item
			// type and project skip the web call.
			permission = new Permission(WebServiceUtil.getProjectPermissionsData(projectId, itemType));
			m.put(projectId, permission);
		}
		
		return permission;
	}
	
	@Override
	public IPermission getPermission(IPermissionable item) {
		return getPermission(item.getItemType(), item.getProjectId());
	}

	@Override
	public void clearPermissionCache() {
		PermissionService.permissionMap = Lists.newArrayList();
		// After the loop itemTypeMap points at the last of the four maps created.
		for (int i = 0; i < 4; i++) {
			PermissionService.itemTypeMap = Maps.newHashMap();
			PermissionService.permissionMap.add(PermissionService.itemTypeMap);
		}
	}
	
	@Override
	public void dispose() {
		// getPermission cannot be used after this until clearPermissionCache rebuilds the list.
		PermissionService.permissionMap = null;
		super.dispose();
	}
}
