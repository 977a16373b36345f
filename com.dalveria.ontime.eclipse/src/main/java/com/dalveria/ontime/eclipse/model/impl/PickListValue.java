/*
 * Wraps one pick-list entry as an OnTimeItem, storing every attribute in the inherited key-value
 * store through get, getInt, getBool and set under a fixed string key. An instance is built empty,
 * or from a DOM Element that the OnTimeItem constructor reads. Each getter uses the same key as
 * its setter, so a value set here is read back by the matching getter.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IPickListValue;

import org.w3c.dom.Element;

public class PickListValue extends OnTimeItem implements IPickListValue
{
    public PickListValue()
    {
        super();
    }

    public PickListValue(Element itemElement)
    {
        super(itemElement);
    }

    /**
     * Returns the same stored value as getPicklistValue, so the entry prints as its text.
     */
    public String toString()
    {
        return get("pickListValue");
    }

    public int getPicklistId()
    {
        return getInt("pickListId");
    }

    public String getPicklistValue()
    {
        return get("pickListValue");
    }

    /**
     * The key is spelled picklistParentValueId here and in the setter below, so renaming it means
     * changing both places.
     */
    public int getPicklistParentValueId()
    {
        return getInt("picklistParentValueId");
    }

    public void setPicklistId(int newValue)
    {
        set("pickListId", newValue);
    }

    public void setPicklistValue(String newValue)
    {
        set("pickListValue", newValue);
    }

    public void setPicklistParentValueId(int newValue)
    {
        set("picklistParentValueId", newValue);
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#isRequireEdit()
	 */
    public boolean isRequireEdit()
    {
        // The three flag keys start with a capital letter, unlike the id and value keys above, and
        // each is shared with its setter.
        return getBool("RequireEdit");
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#setRequireEdit(boolean)
	 */
    public void setRequireEdit(boolean editRequired)
    {
        set("RequireEdit", editRequired);
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#isPromptWorklogEntry()
	 */
    public boolean isPromptWorklogEntry()
    {
        return getBool("PromptWorklogEntry");
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#setPromptWorklogEntry(boolean)
	 */
    public void setPromptWorklogEntry(boolean promptWorklog)
    {
        set("PromptWorklogEntry", promptWorklog);
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#isRequireWorklogEntry()
	 */
    public boolean isRequireWorklogEntry()
    {
        return getBool("RequireWorklogEntry");
    }

	/*
     * (non-Javadoc)
	 * @see com.dalveria.ontime.eclipse.model.IPickListValue#setRequireWorklogEntry(boolean)
	 */
    public void setRequireWorklogEntry(boolean requireWorklog)
    {
        set("RequireWorklogEntry", requireWorklog);
    }
}
