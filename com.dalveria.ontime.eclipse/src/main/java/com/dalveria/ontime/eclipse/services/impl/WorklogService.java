/*
 * Sends worklog reads and writes to the web service through WebServiceUtil, one call per
 * operation, and wraps each write response element in a Result. getWorklogs turns each item node
 * of the response into a Worklog and stamps it with the requesting item's type, id and project.
 * getWorklogSum builds on getWorklogs, so each sum makes a fresh fetch, then weights each entry by
 * its time unit's conversion factor. The two addWorklog overloads send the same fields, except
 * that the item-level fields come from an IItemDetail in one and are fixed at -1 in the other.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.model.impl.Worklog;
import com.dalveria.ontime.eclipse.services.IWorklogService;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wraps the worklog web service calls. Each write call hands the raw response element to a Result,
 * and callers read success or failure from that Result.
 */
public class WorklogService extends OnTimeService implements IWorklogService {

    public WorklogService() {
    }

    @Override
    public IResult deleteWorklog(IWorklog worklog) {
        // Only the worklog id is sent, so the other fields of the worklog have no effect on the
        // delete.
        Element responseElement = WebServiceUtil.deleteWorklogData(worklog.getWorklogId());
        return new Result(responseElement);
    }

    @Override
    public IResult saveWorklog(IWorklog worklog) {
        String hours = worklog.getWorkDoneStr();
        String worklogDateStr = worklog.getWorklogDateTime();

        // The worklog is found by its own id, and no item detail goes with the edit, so only the
        // worklog's own fields are sent.
        Element responseElement = WebServiceUtil.editWorklogData(worklog
                .getWorklogId(), hours, worklog.getWorklogUnitTypeId(),
                worklog.getWorklogTypeId(), worklogDateStr, worklog
                .getDescription());
        return new Result(responseElement);
    }
    @Override
    public IResult addWorklog(IWorklog worklog, IItemDetail item) {
        // The item's lock id, workflow-edit flag, remaining duration and percent complete go in
        // the same call as the worklog fields.
        Element responseElement = WebServiceUtil.addWorklogData(
                item.getItemId(),
                item.getItemType(),
                worklog.getIsFromItemUpdate(),
                item.getIsWorkflowEdit(),
                item.getLockId(),
                item.getRemainingDurationStr(), // new remaining
                item.getRemainingDurationUnitType(), // new duration type
                item.getPercentComplete(),
                worklog.getWorkDoneStr(),
                worklog.getWorklogUnitTypeId(),
                worklog.getWorklogTypeId(),
                worklog.getWorklogDateTime(),
                worklog.getDescription());

        return new Result(responseElement);
    }

    @Override
    public List<IWorklog> getWorklogs(IItemDetail item) {
        List<IWorklog> list = Lists.newArrayList();
        // An item id of -1 skips the service call. The method then returns an empty list, never
        // null, so callers and getWorklogSum can loop over it directly.
        if (item.getItemId() != -1) {
            Element responseElement = WebServiceUtil.getWorklogsData( item.getItemId(), item.getItemType() );
            NodeList nodeList = XmlUtils.getItemNodes( responseElement );
            // A null or empty node list leaves the list empty.
            if (nodeList != null && nodeList.getLength() > 0) {
                for (int index = 0; index < nodeList.getLength(); index++) {
                    Element element = (Element) nodeList.item(index);
                    IWorklog worklog = new Worklog(element);
                    // Item type, id and project are copied from the item and not read from the
                    // response element, so every returned worklog points at the item it was
                    // requested for.
                    worklog.setItemType( item.getItemType() );
                    worklog.setItemId( item.getItemId() );
                    worklog.setProjectId( item.getProjectId() );
                    list.add(worklog);
                }
            }
        }
        return list;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public double getWorklogSum(IItemDetail item) {
        double sum = 0;
        // Each call fetches the worklogs again, and an item id of -1 gives a sum of 0.
        List<IWorklog> list = getWorklogs( item );
        for (IWorklog worklog : list) {

            // Work done is scaled by its unit's factor: for example, 2 units with a factor of 60
            // add 120 to the sum.
            sum += worklog.getWorkDone()
                    * ServiceUtil.getTimeUnitTypeService()
                    .getTimeUnitType(worklog.getWorklogUnitTypeId())
                    .getTimeUnitTypeConversionFactor();

        }
        return sum;
    }
    @Override
    public IResult addWorklog(IWorklog worklog) {
        // With no item detail, -1 goes in for the workflow flag, lock id, remaining duration type
        // and percent complete, and "-1" for the remaining duration string. isFromItemUpdate is
        // read by key through getBool.
        Element responseElement = WebServiceUtil.addWorklogData(
                worklog.getItemId(),
                worklog.getItemType(),
                worklog.getBool( "isFromItemUpdate" ),
                -1,
                -1,
                "-1",
                -1,
                -1,
                worklog.getWorkDoneStr(),
                worklog.getWorklogUnitTypeId(),
                worklog.getWorklogTypeId(),
                worklog.getWorklogDateTime(),
                worklog.getDescription());

        return new Result(responseElement);
    }
}
