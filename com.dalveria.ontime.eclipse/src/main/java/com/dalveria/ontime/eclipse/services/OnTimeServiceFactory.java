/*
 * Creates this plugin's service implementations when the Eclipse service framework asks for them.
 * A static set lists the twelve supported interfaces. create returns null for any class outside
 * that set, and otherwise walks an if-else chain to build a new implementation matching the
 * requested interface. Each call constructs a fresh object. Adding a service means updating both
 * the set and the chain.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.services.impl.AttachmentService;
import com.dalveria.ontime.eclipse.services.impl.CommentService;
import com.dalveria.ontime.eclipse.services.impl.EmailService;
import com.dalveria.ontime.eclipse.services.impl.FilterService;
import com.dalveria.ontime.eclipse.services.impl.ItemDetailService;
import com.dalveria.ontime.eclipse.services.impl.OnTimeSessionService;
import com.dalveria.ontime.eclipse.services.impl.PermissionService;
import com.dalveria.ontime.eclipse.services.impl.ProjectService;
import com.dalveria.ontime.eclipse.services.impl.ReleaseService;
import com.dalveria.ontime.eclipse.services.impl.TimeUnitTypeService;
import com.dalveria.ontime.eclipse.services.impl.WorkflowService;
import com.dalveria.ontime.eclipse.services.impl.WorklogService;
import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class OnTimeServiceFactory extends AbstractServiceFactory {

	/**
	 * Guava's Sets.newHashSet gives a mutable HashSet. It is filled in the static block and read
	 * in create.
	 */
	static Set<Class<?>> ontimeServices = Sets.newHashSet();

	/**
	 * Runs once when the class loads, before any create call, so the membership check sees all
	 * twelve interfaces.
	 */
	static
	{
		ontimeServices.add(IAttachmentService.class);
		ontimeServices.add(ICommentService.class);
		ontimeServices.add(IEmailService.class);
		ontimeServices.add(IFilterService.class);
		ontimeServices.add(IItemDetailService.class);
		ontimeServices.add(IOnTimeSessionService.class);
		ontimeServices.add(IPermissionService.class);
		ontimeServices.add(IProjectService.class);
		ontimeServices.add(IReleaseService.class);
		ontimeServices.add(ITimeUnitTypeService.class);
		ontimeServices.add(IWorkflowService.class);
		ontimeServices.add(IWorklogService.class);
	}

	@Override
	public Object create(Class serviceInterface, IServiceLocator parentLocator,
			IServiceLocator locator) {
		// Returns early for requests outside the set. The chain below would also end in null, so
		// this check only saves the comparisons.
		if (!ontimeServices.contains(serviceInterface))
		{
			return null;
		}
		
		// IProjectService and IReleaseService both extend IProjectReleaseService. A request for
		// that base interface is not in the set and returns null.
		if (IAttachmentService.class.equals(serviceInterface))
			return new AttachmentService(); 
		else if (ICommentService.class.equals(serviceInterface))
			return new CommentService();
		else if (IEmailService.class.equals(serviceInterface))
			return new EmailService();
		else if (IFilterService.class.equals(serviceInterface))
			return new FilterService();
		else if (IItemDetailService.class.equals(serviceInterface))
			return new ItemDetailService();
		else if (IOnTimeSessionService.class.equals(serviceInterface))
			return new OnTimeSessionService();
		else if (IPermissionService.class.equals(serviceInterface))
			return new PermissionService();
		else if (IProjectService.class.equals(serviceInterface))
			return new ProjectService ();
		else if (IReleaseService.class.equals(serviceInterface))
			return new ReleaseService ();
		else if (ITimeUnitTypeService.class.equals(serviceInterface))
			return new TimeUnitTypeService ();
		else if (IWorkflowService.class.equals(serviceInterface))
			return new WorkflowService ();
		else if (IWorklogService.class.equals(serviceInterface))
			return new WorklogService();
		
		// Reached only if an interface is in the set but has no matching branch above.
		return null;
	}

}
