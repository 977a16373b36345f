/*
 * Checks that OnTimePlugin.getService returns an instance of each of the twelve service interfaces
 * and returns the same instance on a second call.
 */
package com.dalveria.ontime.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.services.*;

/** The workbench serves the plug-in's twelve services through OnTimeServiceFactory, as plugin.xml joins them. */
public class ServicesTest {

	@Test
	public void workbenchServesEachService() {
		// The twelve service interfaces from the services package; the same list is checked one by
		// one below.
		Class<?>[] services = { IAttachmentService.class, ICommentService.class, IEmailService.class,
				IFilterService.class, IItemDetailService.class, IOnTimeSessionService.class, IPermissionService.class,
				IProjectService.class, IReleaseService.class, ITimeUnitTypeService.class, IWorkflowService.class,
				IWorklogService.class };
		for (Class<?> service : services) {
			Object served = OnTimePlugin.getDefault().getService(service);
			assertInstanceOf(service, served);
			// Asking a second time must return the identical object, not a new one.
			assertSame(served, OnTimePlugin.getDefault().getService(service), "one instance per workbench");
		}
	}
}
