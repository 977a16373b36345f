/*
 * Wraps one work item's properties, read from an XML element through OnTimeItem, and pairs them
 * with a list of field descriptors. The constructor works out the item kind from whichever id
 * property is present and records it under itemType and ItemId. Once setFields supplies the
 * descriptors, their defaults are filled from the stored values. toXml then walks the same list in
 * order to serialize each field's current value, turning the three duration columns into
 * number-plus-unit text. Duration helpers resolve unit types through the time-unit service and
 * fall back to type 2 when the stored id is outside 1..4.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.ITimeUnitType;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.services.impl.TimeUnitTypeService;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Item detail backed by the inherited value map, plus a field list that must be supplied through
 * setFields before any field-based method is called.
 */
public class ItemDetail extends OnTimeItem implements IItemDetail {

    public ItemDetail() {
        super();
    }

    /**
     * Passes false, so no Result is parsed from the element and only the property nodes are
     * loaded.
     */
    public ItemDetail(Element rootNode) {
        super(rootNode, false);
        // valMap stays empty when the element has no property nodes, so this check skips type
        // detection for such items.
        if (valMap != null && valMap.size() > 0) {
            // Checked in this order, so an item carrying both DefectId and TaskId becomes type 0
            // with the defect id.
            if (this.contains("DefectId")) {
                this.setItemType(Globals.DEFECT);
                // setItemType and setItemId write into the value map under itemType and ItemId, so
                // getItemType and getItemId read these back, and each write fires a property
                // change. getInt gives -1 when the id text is empty and throws on text that is not
                // a whole number.
                this.setItemId(this.getInt("DefectId"));
            } else if (this.contains("FeatureId")) {
                this.setItemType(Globals.FEATURE);
                this.setItemId(this.getInt("FeatureId"));
            } else if (this.contains("TaskId")) {
                this.setItemType(Globals.TASK);
                this.setItemId(this.getInt("TaskId"));
            } else if (this.contains("IncidentId")) {
                this.setItemType(Globals.INCIDENT);
                this.setItemId(this.getInt("IncidentId"));
            }
        }
    }

    /**
     * Fetches edit-item action data for the arguments 4, 0, 0 and parses the first returned item
     * node into an ItemDetail.
     */
    public static void main(String[] args) {
        NodeList itemNodes = XmlUtils.getItemNodes(WebServiceUtil.editItemActionData(4, 0, 0));
        new ItemDetail((Element) itemNodes.item(0));
    }

    /**
     * Null until setFields runs; getFieldByName, getGridFields, toXml and the private default
     * setters all iterate it without a null check, and it holds the caller's own list reference.
     */
    List<IField> fields;

    /**
     * These permission flags accept only the yes form through Globals.equalsYes, unlike getBool,
     * which also accepts the true form.
     */
    public boolean canAddAttachment() {
        return Globals.equalsYes(this.get("canAddAttachment"));
    }

    public boolean canAddWorklog() {
        return Globals.equalsYes(this.get("canAddWorklog"));
    }

    public boolean canChangeWorkflow() {
        return Globals.equalsYes(this.get("canChangeWorkflow"));
    }

    public boolean canEditItem() {
        return Globals.equalsYes(this.get("canEditItem"));
    }

    public boolean canEditItemInWorkflow() {
        return Globals.equalsYes(this.get("canEditItemInWorkflow"));
    }

    public boolean canViewAttachment() {
        return Globals.equalsYes(this.get("canViewAttachment"));
    }

    public boolean canViewEmail() {
        return Globals.equalsYes(this.get("canViewEmail"));
    }

    public boolean canViewWorklog() {
        return Globals.equalsYes(this.get("canViewWorklog"));
    }

    @Override
    public String commentsToXml() {
        // Always the same empty element; nothing from the value map is serialized here.
        return "<comments></comments>";
    }

    @Override
    public double getActualDuration() {
        // getDbl gives 0.0 when ActualDuration is absent.
        return this.getDbl("ActualDuration");
    }

    public String getActualDurationString() {
        return getDurationString("ActualDuration", "ActualUnitTypeId");
    }

    @Override
    public int getActualUnitTypeId() {
        return this.getInt("ActualUnitTypeId");
    }

    /**
     * When the unit type id is missing or outside 1..4, the stored duration is ignored and "0" is
     * shown with type 2's abbreviation. Otherwise the raw stored text is followed by a space and
     * the abbreviation.
     */
    public String getDurationString(String aDurationType, String aTypeId) {
        // Example: RemainingUnitTypeId "9" makes getTimeUnitType return null, so the result is "0
        // " plus type 2's abbreviation; with id 1 and a stored "3.5" it is "3.5 " plus type 1's
        // abbreviation. With a valid type but no stored duration, string concatenation writes the
        // text null before the abbreviation.
        ITimeUnitType aType = getTimeUnitType(aTypeId);
        int aDurationHours = 0;
        if (aType == null) {
            // getTimeUnitTypeAbbreviation is called directly on what the service returns for id 2.
            aType = ServiceUtil.getTimeUnitTypeService()
                    .getTimeUnitType(2);
            return aDurationHours + " " + aType.getTimeUnitTypeAbbreviation();
        } else {
            return this.get(aDurationType) + " "
                    + aType.getTimeUnitTypeAbbreviation();
        }
    }

    @Override
    public int getDurationUnitTypeId() {
        return this.getInt("DurationUnitTypeId");
    }

    @Override
    public double getEstimatedDuration() {
        return this.getDbl("EstimatedDuration");
    }

    @Override
    public String getEstimatedDurationString() {
        return getDurationString("EstimatedDuration", "DurationUnitTypeId");
    }

    @Override
    public IField getFieldByName(String name) {
        // Returns the first field whose table name matches ignoring case, or null when none does;
        // every field's getTableFieldName must be non-null, since equalsIgnoreCase is called on
        // it.
        IField field = null;
        for (IField f : getFields()) {
            if (f.getTableFieldName().equalsIgnoreCase(name)) {
                field = f;
                break;
            }
        }
        return field;
    }

    @Override
    public List<IField> getFields() {
        return fields;
    }

    @Override
    public List<IField> getGridFields() {
        // Builds a new list on each call, keeping the order of getFields.
        List<IField> gridFields = Lists.newArrayList();
        IField nameField = getNameField();
        IField statusField = getWorkflowStepIdField();
        IField projectField = getProjectIdField();
        for (IField field : getFields()) {
            int fieldId = field.getFieldId();

            // Exclusion compares field ids, not names, so any field sharing an id with the name,
            // workflow step or project field is dropped; each null check lets the loop go on when
            // that field is not in the list.
            if ((nameField != null && fieldId == nameField.getFieldId())
                    || (statusField != null && fieldId == statusField
                            .getFieldId())
                    || (projectField != null && fieldId == projectField
                            .getFieldId())
                    || field.getFieldType() == IField.FIELD_HTML_EDITOR) {
                continue;
            }
            // Type 7 fields are left out of the grid as well, matching their empty fieldValue in
            // toXml.
            if (field.getFieldType() != 7) {
                gridFields.add(field);
            }
        }
        return gridFields;
    }

    @Override
    public boolean getHasAttachments() {
        return this.getBool("HasAttachments");
    }

    @Override
    public boolean getHasWorklogs() {
        return this.getBool("HasWorkLog");
    }

    @Override
    public String getIncidentNumber() {
        return this.get("IncidentNumber");
    }

    @Override
    public int getIsWorkflowEdit() {
        return this.getInt("isWorkflowEdit");
    }

    @Override
    public int getItemId() {
        // Reads the ItemId property that the XML constructor fills from the type-specific id; -1
        // when none was found.
        return this.getInt("ItemId");
    }

    @Override
    public int getLockId() {
        return this.getInt("lockId");
    }

    @Override
    public IField getNameField() {
        // Needs fields to be set; because matching ignores case, a column named Name also matches.
        return this.getFieldByName("name");
    }

    public String getName() {
        return this.get("name");
    }

    @Override
    public int getPercentComplete() {
        return this.getInt("PercentComplete");
    }

    @Override
    public IField getProjectIdField() {
        return this.getFieldByName("projectId");
    }

    @Override
    public String getProjectName() {
        return this.get("ProjectName");
    }

    @Override
    public double getRemainingDuration() {
        return this.getDbl("RemainingDuration");
    }

    @Override
    public String getRemainingDurationStr() {
        // Raw stored text, possibly null, whereas getRemainingDuration parses it to a double.
        return this.get("RemainingDuration");
    }

    @Override
    public int getRemainingDurationMinutes() {
        // Example: with RemainingUnitTypeId absent the factor is 60, so a stored "1.5" gives 90,
        // while "0.01" gives 0.6, which the int cast truncates to 0. Empty or missing text counts
        // as 0.
        String remDurationStr = getRemainingDurationStr();
        if (ValidationUtil.isEmptyText(remDurationStr)) {
            remDurationStr = "0";
        }
        int conFactor = getRemainingDurationUnitTypeConversionFactor();
        return (int) (conFactor * DateTimeUtil
                .getDoubleFromString(remDurationStr));
    }

    @Override
    public String getRemainingDurationString() {
        return getDurationString("RemainingDuration", "RemainingUnitTypeId");
    }

    /**
     * The fallbacks here (id 2, factor 60, name "Hours") apply together whenever the stored id is
     * outside 1..4.
     */
    @Override
    public int getRemainingDurationUnitType() {
        ITimeUnitType remainingType = getTimeUnitType("RemainingUnitTypeId");
        if (remainingType == null) {
            return 2;
        } else {
            return remainingType.getTimeUnitTypeId();
        }
    }

    public int getRemainingDurationUnitTypeConversionFactor() {
        // Feeds getRemainingDurationMinutes; the fallback of 60 goes with the Hours name returned
        // below.
        ITimeUnitType remainingType = getTimeUnitType("RemainingUnitTypeId");
        if (remainingType == null) {
            return 60;
        } else {
            return remainingType.getTimeUnitTypeConversionFactor();
        }
    }

    @Override
    public String getRemainingDurationUnitTypeName() {
        ITimeUnitType remainingType = getTimeUnitType("RemainingUnitTypeId");
        if (remainingType == null) {
            return "Hours";
        } else {
            return remainingType.getTimeUnitTypeName();
        }
    }

    @Override
    public int getRemainingUnitTypeId() {
        return getInt("RemainingUnitTypeId");
    }

    @Override
    public boolean getRequireWorklogAfterSave() {
        return this.getBool("requireWorklogAfterSave");
    }

    @Override
    public boolean getShowWorklogAfterSave() {
        return this.getBool("showWorklogAfterSave");
    }

    /**
     * A missing id reads as -1 and so yields null, as does any id above 4.
     */
    public ITimeUnitType getTimeUnitType(String aKey) {
        // getInt parses the key up to three times here, and text that is not a whole number makes
        // it throw rather than yield null.
        ITimeUnitType aType = null;
        // only type ids 1..4 are looked up
        if (this.getInt(aKey) > 0
                && this.getInt(aKey) < 5) {
            aType = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(
                    this.getInt(aKey));
        }
        return aType;
    }

    @Override
    public int getWorkflowStepId() {
        return this.getInt("WorkflowStepId");
    }

    @Override
    public IField getWorkflowStepIdField() {
        return this.getFieldByName("WorkflowStepId");
    }

    @Override
    public String getWorkflowStepName() {
        return this.get("WorkflowStepName");
    }

    public boolean requireWorklogAfterSave() {
        return Globals.equalsYes(this.get("requireWorklogAfterSave"));
    }

    @Override
    public void setActualDuration(double value) {
        this.set("ActualDuration", value);
    }

    @Override
    public void setActualUnitTypeId(int value) {
        this.set("ActualUnitTypeId", value);
    }

    private void setDateTimeDefaults() {
        // Refreshes only date-time defaults from the current values, the same step setFieldValues
        // performs for that type.
        for (IField field : fields) {
            if (field.getFieldType() == IField.FIELD_DATE_TIME) {
                field.setDefaultDateTime(this.get(field.getTableFieldName()));
            }
        }
    }

    @Override
    public void setDurationUnitTypeId(int value) {
        this.set("DurationUnitTypeId", value);
    }

    @Override
    public void setEstimatedDuration(double value) {
        this.set("EstimatedDuration", value);
    }

    @Override
    public void setFields(List<IField> fields) {
        // Defaults are copied at this moment, so values set on the item afterwards reach the
        // fields only when setFields is called again.
        this.fields = fields;
        setFieldValues();
    }

    /**
     * Copies each field's stored value into its defaults. Types 4, 6, 7 and any others are left
     * unchanged.
     */
    private void setFieldValues() {
        for (IField field : fields) {
            switch (field.getFieldType()) {
            case IField.FIELD_DOUBLE:
                // Double fields get the raw stored text as their default value.
                field.setDefaultValue(this.get(field.getTableFieldName()));
                // TIME_UNIT_MAP maps this column to another key, and that key's stored value
                // becomes the default value id.
                if (TimeUnitTypeService.TIME_UNIT_MAP.containsKey(field
                        .getTableFieldName())) {
                    field.setDefaultValueId(this
                            .get(TimeUnitTypeService.TIME_UNIT_MAP.get(field
                                    .getTableFieldName())));
                }
                break;
            case IField.FIELD_TEXT:
                field.setDefaultValue(this.get(field.getTableFieldName()));
                break;
            case IField.FIELD_DATE_TIME:
                field.setDefaultDateTime(this.get(field.getTableFieldName()));
                break;
            case IField.FIELD_PICKLIST:
                // Multi-select lists get the comma-joined text as a value only, with no value id.
                if (field.isMultiSelect()) {
                    field.setDefaultValue(this.get(field.getTableFieldName()));
                } else {
                    // A single-select list uses the same stored string as both its display value
                    // and its id.
                    field.setDefaultValue(this.get(field.getTableFieldName()));
                    field.setDefaultValueId(this
                            .get(field.getTableFieldName()));
                }
                break;
            case IField.FIELD_CHECKBOX:
                field.setDefaultValue(this.get(field.getTableFieldName()));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void setHasAttachments(boolean aValue) {
        this.set("HasAttachments", aValue);
    }

    @Override
    public void setHasWorklogs(boolean aValue) {
        this.set("HasWorkLog", aValue);
    }

    @Override
    public void setIncidentNumber(String aValue) {
        this.set("IncidentNumber", aValue);
    }

    @Override
    public void setIsWorkflowEdit(int aValue) {
        this.set("isWorkflowEdit", aValue);
    }

    @Override
    public void setItemId(int aValue) {
        this.set("ItemId", aValue);
    }

    @Override
    public void setLockId(int aValue) {
        this.set("lockId", aValue);
    }

    private void setMultiSelectDefaults() {
        // Only isMultiSelect is checked here, whatever the field type.
        for (IField field : fields) {
            if (field.isMultiSelect()) {
                field.setDefaultValue(this.get(field.getTableFieldName()));
            }
        }
    }

    public void setName(String value) {
        this.set("name", value);
    }

    @Override
    public void setPercentComplete(int aValue) {
        this.set("PercentComplete", aValue);
    }

    @Override
    public void setProjectName(String aValue) {
        this.set("ProjectName", aValue);
    }

    @Override
    public void setRemainingDuration(double aDuration) {
        this.set("RemainingDuration", aDuration);
    }

    @Override
    public void setRemainingUnitTypeId(int aValue) {
        this.set("RemainingUnitTypeId", aValue);
    }

    @Override
    public void setWorkflowStepId(int aValue) {
        this.set("WorkflowStepId", aValue);
    }

    @Override
    public void setWorkflowStepName(String aValue) {
        this.set("WorkflowStepName", aValue);
    }

    public boolean showWorklogAfterSave() {
        return Globals.equalsYes(this.get("showWorklogAfterSave"));
    }

    @Override
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<data>");
        // Fields are written in list order; fieldId and fieldType are numbers and are appended
        // unescaped.
        for (IField field : fields) {
            sb.append("<field>");

            sb.append("<fieldId>");
            sb.append(field.getFieldId());
            sb.append("</fieldId>");

            sb.append("<fieldType>");
            sb.append(field.getFieldType());
            sb.append("</fieldType>");

            sb.append("<fieldValue>");
            // The check is on the item's stored value for the column, so a duration column with no
            // stored property goes to the empty branch below.
            if (this.get(field.getTableFieldName()) != null) {
                // The three duration columns are sent as duration strings with the unit
                // abbreviation rather than as the raw number, and this happens before any check on
                // field type.
                if (field.getTableFieldName().equalsIgnoreCase("EstimatedDuration")) {
                    sb.append("<![CDATA[");
                    // Follows getDurationString, so a unit type id outside 1..4 sends "0" with
                    // type 2's abbreviation even when a duration is stored.
                    sb.append(getEstimatedDurationString());
                    sb.append("]]>");
                } else if (field.getTableFieldName().equalsIgnoreCase(
                        "ActualDuration")) {
                    sb.append("<![CDATA[");
                    sb.append(getActualDurationString());
                    sb.append("]]>");
                } else if (field.getTableFieldName().equalsIgnoreCase(
                        "RemainingDuration")) {
                    sb.append("<![CDATA[");
                    sb.append(getRemainingDurationString());
                    sb.append("]]>");
                } else if (field.getFieldType() == IField.FIELD_PICKLIST) {
                    String[] dataVals = null;
                    if (field.isMultiSelect()) {
                        // Multi-select values are split on commas, one value element per entry,
                        // and spaces around the commas are kept.
                        dataVals = this.get(field.getTableFieldName()).split(",");
                        for (String dataItem : dataVals) {
                            sb.append("<value>");
                            sb.append("<![CDATA[");
                            sb.append(XmlUtils.escapeCdata(dataItem));
                            sb.append("]]>");
                            sb.append("</value>");
                        }
                    } else {
                        sb.append("<value>");
                        sb.append("<![CDATA[");
                        // A single-select list sends its whole stored string as one value element.
                        sb.append(XmlUtils.escapeCdata(this.get(field.getTableFieldName())));
                        sb.append("]]>");
                        sb.append("</value>");
                    }
                } else {
                    // Type 7 fields are written with an empty fieldValue.
                    if (field.getFieldType() != 7) {
                        sb.append("<![CDATA[");
                        sb.append(XmlUtils.escapeCdata(this.get(field.getTableFieldName())));
                        sb.append("]]>");
                    }
                }
            } else {
                // A missing value is still sent as empty CDATA, wrapped in a value element for
                // list fields so the shape matches the non-empty case.
                if (field.getFieldType() != 7) {
                    if (field.getFieldType() == IField.FIELD_PICKLIST) {
                        sb.append("<value><![CDATA[]]></value>");
                    } else {
                        sb.append("<![CDATA[]]>");
                    }
                }
            }
            sb.append("</fieldValue>");

            sb.append("</field>");
        }
        sb.append("</data>");
        return sb.toString();
    }

    @Override
    public String attachmentsToXml() {
        // Always the same empty element, like commentsToXml.
        return "<attachments></attachments>";
    }

}
