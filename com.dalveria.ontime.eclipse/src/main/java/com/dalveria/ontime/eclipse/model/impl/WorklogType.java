package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IWorklogType;

import org.w3c.dom.Element;

/**
 * An object representation of a worklog Type
 *
 */
public class WorklogType extends OnTimeItem implements IWorklogType
{

    /**
     * Both keys are static and not final. Reassigning either changes the key every instance reads
     * and writes.
     */
    public static String WORKLOG_TYPE_ID = "WorklogTypeId";
    public static String WORKLOG_TYPE_NAME = "WorklogTypeName";

    /**
     * Returns an empty worklog type
     */
    public WorklogType()
    {
        super();
    }

    /**
     * Returns a worklog type from some server data in itemElement
     *
     * @param itemElement
     */
    public WorklogType(Element itemElement)
    {
        super(itemElement);
    }

    /**
     * @param itemElement
     * @param withResult
     */
    public WorklogType(Element itemElement, boolean withResult)
    {
        super(itemElement, withResult);
    }

    /**
     * Returns the worklog type id.
     *
     * @return
     */
    public int getWorklogTypeId()
    {
        return getInt(WORKLOG_TYPE_ID);
    }

    /**
     * Returns the worklog type name.
     *
     * @return
     */
    public String getWorklogTypeName()
    {
        return get(WORKLOG_TYPE_NAME);
    }

    public void setWorklogTypeId(int newId)
    {
        set(WORKLOG_TYPE_ID, newId);
    }

    /**
     * Stores newName under WORKLOG_TYPE_NAME, the key getWorklogTypeName() reads.
     */
    public void setWorklogTypeName(String newName)
    {
        set(WORKLOG_TYPE_NAME, newName);
    }


    public String toString()
    {
        // Shown by its name in lists and labels.
        return getWorklogTypeName();
    }

    public String toXml()
    {
        // Always null; no XML is produced for this type.
        return null;
    }

}
