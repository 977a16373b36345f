package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IRelease;

import org.w3c.dom.Element;

/**
 * A release keeps its id under "releaseId". getId, setId, getReleaseId and setReleaseId all share
 * that key.
 */
public class Release extends ProjectRelease implements IRelease
{

	/**
	 * Creates a Release with the given name, id and parent id
	 */
	public Release(String name, int id, int parentId)
	{
		// Writes "releaseId" itself, because the base three-argument constructor stores the id
		// under "id", which getId here never reads.
		super();
		this.set("name", name);
		this.set("releaseId", id);
		this.set("parentId", parentId);
	}

	/**
	 * Creates a release from data returned from the server in an XML format
	 * @param itemElement
	 */
	public Release(Element itemElement)
	{
		super(itemElement);
	}

	/**
	 * Creates a release from data returned from the server in an XML format
	 * @param itemElement
	 * @param withResult If this is true, the element's result is read as well
	 */
	public Release(Element itemElement, boolean withResult)
	{
		super(itemElement, withResult);
	}

	public int getReleaseId()
	{
		return this.getId();
	}

	public void setReleaseId(int newId)
	{
		this.setId(newId);
	}

	@Override
	public int getId()
	{
		return getInt("releaseId");
	}

	@Override
	public void setId(int newId)
	{
		set("releaseId", newId);
	}

}
