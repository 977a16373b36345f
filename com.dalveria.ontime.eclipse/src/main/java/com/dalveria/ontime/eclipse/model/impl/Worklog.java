package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;

import org.w3c.dom.Element;

/**
 * A worklog object, created from the server
 */
public class Worklog extends OnTimeItem implements IWorklog
{

    /**
     * Returns a new, empty worklog
     */
    public Worklog() {
        super();
    }

    /**
     * Returns a worklog filled with server data from itemElement
     *
     * @param itemElement
     */
    public Worklog(Element itemElement) {
        super(itemElement);
    }

    public Worklog(Element itemElement, boolean withResult) {
        super(itemElement, withResult);
    }

    /**
     * Returns the worklog concatenated with unit type
     *
     * @return
     */
    public String getWorkDoneString() {
        // Uses the raw workDone text, so the server's number formatting is kept. Example: "2.5"
        // with abbreviation "hr" gives "2.5 hr". The unit type is looked up on every call, and a
        // null lookup result throws NullPointerException.
        return getWorkDoneStr() + " " +
                ServiceUtil.getTimeUnitTypeService().getTimeUnitType(this.getWorklogUnitTypeId()).
                        getTimeUnitTypeAbbreviation();
    }

    /**
     * Returns the worklog id associated with this worklog
     *
     * @return
     */
    public int getWorklogId() {
        return getInt("worklogId");
    }

    /**
     * Returns the worklog description.
     *
     * @return
     */
    public String getDescription() {
        return get("description");
    }

    /**
     * Returns the worklog type id.
     *
     * @return
     */
    public int getWorklogTypeId() {
        // The key is "worklogtypeId" with a lowercase t. setWorklogTypeId writes the same
        // spelling.
        return getInt("worklogtypeId");
    }

    /**
     * Returns the worklog date/time
     *
     * @return
     */
    public String getWorklogDateTime() {
        return get("worklogDateTime");
    }

    /**
     * Returns the work done associated with this worklog
     *
     * @return
     */
    public double getWorkDone() {
        // Parses the stored text as a double. getWorkDoneStr returns the same value unparsed.
        return getDbl("workDone");
    }

    public String getWorkDoneStr() {
        return get("workDone");
    }

    /**
     * Returns the work unit type id associate with the unit of work
     *
     * @return
     */
    public int getWorklogUnitTypeId() {
        // Stored under "workUnitTypeId", which setWorklogUnitTypeId also uses.
        return getInt("workUnitTypeId");
    }

    public String getUserName() {
        return get("userName");
    }

    @Override
    public String toXml() {
        // Always null; a worklog produces no XML here.
        return null;
    }

    @Override
    public void setWorklogTypeId(int newId) {
        set("worklogtypeId", newId);
    }

    @Override
    public void setWorklogUnitTypeId(int newId) {
        set("workUnitTypeId", newId);
    }


    @Override
    public void setWorklogDateTime(String d) {
        set("worklogDateTime", d);

    }

    @Override
    public void setDescription(String des) {
        set("description", des);

    }

    @Override
    public void setWorkDone(double w) {
        set("workDone", w);

    }

    @Override
    public boolean getIsFromItemUpdate() {
        return getBool("isFromItemUpdate");
    }

    @Override
    public void setIsFromItemUpdate(boolean isFrom) {
        set("isFromItemUpdate", isFrom);

    }

    @Override
    public int getItemId() {
        // The key is capitalised as "ItemId", matching setItemId.
        return getInt("ItemId");
    }

    @Override
    public void setItemId(int id) {
        set("ItemId", id);

    }

}
