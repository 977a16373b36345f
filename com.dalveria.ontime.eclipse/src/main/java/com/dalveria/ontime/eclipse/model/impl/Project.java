package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IProject;

import org.w3c.dom.Element;

/**
 * A project keeps its id under "projectId". getId, setId, getProjectId and setProjectId all read
 * or write that one key.
 */
public class Project extends ProjectRelease implements IProject
{
	
	/**
	 * Creates a Project with the given name, id and parent id
	 */
	public Project(String name, int id, int parentId)
	{
		// Writes "projectId" itself instead of calling the base three-argument constructor, which
		// stores the id under "id", a key getId here does not read.
		super();
		this.set("name", name);
		this.set("projectId", id);
		this.set("parentId", parentId);
	}
	

	/**
	 * Creates a project from data returned from the server in an XML format
	 * @param itemElement
	 */
	public Project(Element itemElement)
	{
		super(itemElement);
	}

	/**
	 * Creates a project from data returned from the server in an XML format
	 * @param itemElement
	 * @param withResult If this is true, the element's result is read as well
	 */
	public Project(Element itemElement, boolean withResult)
	{
		super(itemElement, withResult);
	}
	
	/**
	 * Returns the Project's ID
	 */
	public int getProjectId()
	{
		return this.getId();
	}
	
	public void setProjectId(int newId)
	{
		this.setId(newId);
	}

	@Override
	public int getId()
	{
		return getInt("projectId");
	}

	
	@Override
	public void setId(int newId)
	{
		set("projectId", newId);
	}

	
	@Override
	public String toXml()
	{
		// Always null; this type produces no XML.
		return null;
	}

	
}
