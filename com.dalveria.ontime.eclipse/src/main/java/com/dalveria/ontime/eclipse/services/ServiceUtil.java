/*
 * Static accessors that hand out the plugin's service objects. Each one asks
 * OnTimePlugin.getDefault() for the object registered under an interface's class object and casts
 * it to the declared return type. Nothing is cached here, so every call repeats the lookup and
 * returns whatever the plugin holds at that moment.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.OnTimePlugin;

public class ServiceUtil {

	public static IAttachmentService getAttachmentService() {
		// The cast is checked at run time, so an object of another type under this key raises
		// ClassCastException at the caller's first access rather than later. A null from the
		// lookup passes through the cast unchanged.
		return (IAttachmentService) OnTimePlugin.getDefault().getService(IAttachmentService.class);
	}

	public static ICommentService getCommentService() {
		return (ICommentService) OnTimePlugin.getDefault().getService(ICommentService.class);
	}

	public static IEmailService getEmailService() {
		return (IEmailService) OnTimePlugin.getDefault().getService(IEmailService.class);
	}

	public static IFilterService getFilterService() {
		return (IFilterService) OnTimePlugin.getDefault().getService(IFilterService.class);
	}

	public static IItemDetailService getItemDetailService() {
		return (IItemDetailService) OnTimePlugin.getDefault().getService(IItemDetailService.class);
	}

	public static IOnTimeSessionService getOnTimeSessionService() {
		return (IOnTimeSessionService) OnTimePlugin.getDefault().getService(IOnTimeSessionService.class);
	}

	public static IPermissionService getPermissionService() {
		return (IPermissionService) OnTimePlugin.getDefault().getService(IPermissionService.class);
	}

	public static IProjectReleaseService getProjectService() {
		return (IProjectReleaseService) OnTimePlugin.getDefault().getService(IProjectService.class);
	}

	public static IReleaseService getReleaseService() {
		return (IReleaseService) OnTimePlugin.getDefault().getService(IReleaseService.class);
	}

	public static ITimeUnitTypeService getTimeUnitTypeService() {
		return (ITimeUnitTypeService) OnTimePlugin.getDefault().getService(ITimeUnitTypeService.class);
	}

	public static IWorkflowService getWorkflowService() {
		return (IWorkflowService) OnTimePlugin.getDefault().getService(IWorkflowService.class);
	}

	public static IWorklogService getWorklogService() {
		return (IWorklogService) OnTimePlugin.getDefault().getService(IWorklogService.class);
	}
}
