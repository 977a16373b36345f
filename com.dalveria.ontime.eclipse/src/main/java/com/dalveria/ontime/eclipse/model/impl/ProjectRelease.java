package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IProjectRelease;

import org.w3c.dom.Element;

/**
 * Base class for Project and Release
 */
public abstract class ProjectRelease extends OnTimeItem implements IProjectRelease
{
	public ProjectRelease()
	{
		super();
	}
	
	/**
	 * Creates a ProjectRelease with the given name, id and parent id
	 */
	public ProjectRelease(String name, int id, int parentId)
	{
		super();
		this.set("name", name);
		// The generic "id" key is not what Project or Release return from getId. They read
		// "projectId" and "releaseId".
		this.set("id", id);
		this.set("parentId", parentId);
	}

	/**
	 * Creates a project from data returned from the server in an XML format
	 * @param itemElement
	 */
	public ProjectRelease(Element itemElement)
	{
		super(itemElement);
	}

	/**
	 * Creates a project from data returned from the server in an XML format
	 * @param itemElement
	 * @param withResult If this is true, the element's result is read as well
	 */
	public ProjectRelease(Element itemElement, boolean withResult)
	{
		super(itemElement, withResult);
	}

	/**
	 * Subclasses choose the key that holds the id. toString depends on that choice.
	 */
	public abstract int getId();
	public abstract void setId(int newId);
	
	public String getName()
	{
		
		return get("name");
	}
	
	public int getParentId()
	{
		
		return getInt("parentId");
	}

	
	public void setName(String value)
	{
		set("name", value);
	}

	public void setParentId(int value)
	{
		set("parentId", value);
	}



	
	@Override
	public String toXml()
	{
		return null;
	}

	
	@Override
	public String toString()
	{
		// Example: name "Alpha", id 12 and parent 3 give "Alpha : 12 : 3".
		return this.getName() + " : " + this.getId() + " : " + this.getParentId();
	}



}
