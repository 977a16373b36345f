/*
 * Holds one form field's definition as keyed values read from an XML element and turns it into SWT
 * input controls. The controls are chosen by field type, format and table field name.
 * createFieldWidgets must run first: it fills fieldWidgets with controls at fixed positions and
 * stores their starting value in initialValue. The other methods then cast those same positions
 * back to their control types: getFieldControlValue for change detection, getNewFieldValueMappings
 * for the name and value pairs sent to the server, checkRequired for required-field checks, and
 * the update methods to write numbers in. toXml works only from the stored default value, not from
 * the controls.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.controls.HTMLEditor;
import com.dalveria.ontime.eclipse.controls.ProjectComboBox;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.ITimeUnitType;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.services.impl.TimeUnitTypeService;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.Pair;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class Field extends OnTimeItem implements IField {
  /**
   * Control value captured right after the controls are built; hasBeenModified and the picklist
   * branch of getNewFieldValueMappings compare against it. It is "" until then.
   */
  private String initialValue;
  /**
   * Controls for this field in creation order. Index 1 is the time unit combo of a double field or
   * the HTMLEditor of an HTML field; every other type reads index 0. Methods that read controls
   * skip their work when this list is empty.
   */
  List<Object> fieldWidgets;

  /**
   * Field whose controls must exist before a child picklist is built; when it is null, a plain
   * picklist control is made instead.
   */
  IField parentField;

  /**
   * Starts with an empty list sized for the usual one or two controls, so readers called before
   * createFieldWidgets see no widgets.
   */
  public Field(Element element) {
    super(element);
    initialValue = "";
    this.fieldWidgets = new ArrayList<Object>(2);
  }

  public String getDefaultValue() {
    return get("defaultValue");
  }

  public void setDefaultValue(String defaultValue) {
    set("defaultValue", defaultValue);
  }

  public int getDefaultValueId() {
    return getInt("defaultValueId");
  }

  public void setDefaultValueId(String defaultValueId) {
    set("defaultValueId", defaultValueId);
  }

  /**
   * Returns the "picklistValues" sub-items, or a new empty list when the element has none.
   */
  public List<IPickListValue> getPickListValues() {
    List<IPickListValue> pickListValues = getSubItems("picklistValues");
    if (pickListValues == null) {
      pickListValues = Lists.newArrayList();
    }
    return pickListValues;
  }

  public void addPickListValue(IPickListValue value) {
    getPickListValues().add(value);
  }

  public int getPickListValueCount() {
    List<IPickListValue> pickListValues = getPickListValues();
    return pickListValues == null ? 0 : pickListValues.size();
  }

  public String getTableFieldName() {
    return get("tableFieldName");
  }

  public String getFieldLabel() {
    return get("fieldLabel");
  }

  public int getFieldType() {
    return getInt("fieldType");
  }

  public int getFieldId() {
    return getInt("fieldId");
  }

  public String getFormat() {
    return get("format");
  }

  public boolean isMultiSelect() {
    return getBool("multiSelect");
  }

  public boolean isRequired() {
    return getBool("required");
  }

  public boolean isEditable() {
    return getBool("editable");
  }

  public boolean isSelected() {
    return getBool("selected");
  }

  public void setTableFieldName(String tableFieldName) {
    set("tableFieldName", tableFieldName);
  }

  public void setFieldLabel(String fieldLabel) {
    set("fieldLabel", fieldLabel);
  }

  public void setFieldType(int fieldType) {
    set("fieldType", fieldType);
  }

  public void setFieldId(int fieldId) {
    set("fieldId", fieldId);
  }

  public void setFormat(String format) {
    set("format", format);
  }

  public void setMultiSelect(boolean isMultiSelect) {
    set("multiSelect", isMultiSelect);
  }

  public void setRequired(boolean isRequired) {
    set("required", isRequired);
  }

  public void setEditable(boolean isEditable) {
    set("editable", isEditable);
  }

  public void setSelected(boolean isSelected) {
    set("selected", isSelected);
  }

  public boolean isCustomField() {
    return getBool("isCustomField");
  }

  public void setCustomField(boolean isCustomField) {
    set("isCustomField", isCustomField);
  }

  public String getDefaultDateTime() {
    return get("defaultDateTime");
  }

  public void setDefaultDateTime(String defaultDateTime) {
    set("defaultDateTime", defaultDateTime);
  }

  /**
   * Picks the controls from the field type and, within a type, from the format, the multi-select
   * flag or the table field name. It adds them to a fresh list, then reads them once to set
   * initialValue. A date-time format other than the three known ones, or a type not in the switch,
   * adds nothing and leaves the list empty.
   */
  public List<Object> createFieldWidgets(Composite parent) {
    fieldWidgets = Lists.newArrayListWithExpectedSize(2);
    if (fieldWidgets.size() == 0) {
      switch (getFieldType()) {
      case FIELD_DOUBLE:
        fieldWidgets.add(FieldControlFactory.createDoubleTextField(parent, this));
        // The second control, a time unit combo, is added only when TIME_UNIT_MAP has the table
        // field name as a key; later readers tell the two cases apart by the list size.
        if (TimeUnitTypeService.TIME_UNIT_MAP.containsKey(getTableFieldName())) {
          fieldWidgets.add(FieldControlFactory.createDoubleTextCombo(parent, this));
        }
        break;
      case FIELD_TEXT:
        // The "Name" text box spans 5 grid columns; every other text box spans 2.
        int columnSpan = 2;
        if (getTableFieldName().equalsIgnoreCase("Name")) {
          columnSpan = 5;
        }
        fieldWidgets.add(FieldControlFactory.createTextBoxField(parent, this, columnSpan));
        break;
      case FIELD_DATE_TIME:
        if (getFormat().equals(DATE_FORMAT)) {
          fieldWidgets.add(FieldControlFactory.createDatePickerField(parent, this, 2));
        } else if (getFormat().equals(TIME_FORMAT)) {
          fieldWidgets.add(FieldControlFactory.createTimePickerField(parent, this, 2));
        } else if (getFormat().equals(DATE_TIME_FORMAT)) {
          fieldWidgets.add(FieldControlFactory.createDateTimePickerField(parent, this, 2));
        }
        break;
      case FIELD_PICKLIST:
        // Multi-select is checked before the table field name, so a multi-select ProjectId field
        // still gets the multi-select control.
        if (isMultiSelect()) {
          fieldWidgets.add(FieldControlFactory.createMultiSelectField(parent, this, 2));
        } else if (getTableFieldName().equalsIgnoreCase("ProjectId")) {
          fieldWidgets.add(FieldControlFactory.createProjectComboField(parent, this, 2));
        } else if (getTableFieldName().equalsIgnoreCase("ReleaseId")) {
          fieldWidgets.add(FieldControlFactory.createReleaseComboField(parent, this, 2));
        } else if (getTableFieldName().equalsIgnoreCase("WorkflowStepId")) {
          fieldWidgets.add(FieldControlFactory.createWorkflowPickListField(parent, this, 2));
        } else {
          // A child picklist first makes sure its parent has controls, building them on the same
          // composite when the parent's list is empty, so they exist before the child control is
          // created.
          if (parentField != null) {
            if (parentField.getFieldWidgets().size() == 0) {
              parentField.createFieldWidgets(parent);
            }
            fieldWidgets.add(FieldControlFactory.createChildPickListField(parent, this, 2));
          } else {
            fieldWidgets.add(FieldControlFactory.createPickListField(parent, this, 2));
          }
        }
        // An empty Label spanning 3 columns follows the ProjectId and WorkflowStepId controls to
        // fill out the grid row. It is not added to fieldWidgets, so no reader sees it.
        if (getTableFieldName().equalsIgnoreCase("WorkflowStepId")
            || getTableFieldName().equalsIgnoreCase("ProjectId")) {
          Label nullLabel = new Label(parent, SWT.NONE);
          GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
          nullLabel.setLayoutData(gridData);
        }
        break;
      case FIELD_HTML_EDITOR:
        // The HTML factory returns several controls at once; readers take the HTMLEditor from
        // index 1.
        fieldWidgets.addAll(FieldControlFactory.createHtmlEditorField(parent, this));
        break;
      case FIELD_CHECKBOX:
        fieldWidgets.add(FieldControlFactory.createCheckBoxField(parent, this, 2));
        break;
      case FIELD_LINK:
        fieldWidgets.add(FieldControlFactory.createLinkField(parent, this, 2));
        break;
      }

      // Reading the controls right after creation gives the baseline that hasBeenModified compares
      // with.
      initialValue = getFieldControlValue();
    }

    return fieldWidgets;
  }

  /**
   * True only when a baseline exists and the current control value differs from it; a null
   * initialValue always counts as unmodified.
   */
  public boolean hasBeenModified() {
    if (!(initialValue == null || initialValue.equals(getFieldControlValue()))) {
      return true;
    }

    return false;
  }

  /**
   * Linear search for the first picklist entry whose text equals value exactly, case included;
   * returns -1 when none matches or the list is empty.
   */
  public int indexOfPickListString(String value) {
    int foundIndex = -1;

    for (int index = 0; index < getPickListValueCount(); index++) {
      if (getPickListValues().get(index).getPicklistValue().equals(value)) {
        foundIndex = index;
        break;
      }
    }

    return foundIndex;
  }

  /**
   * Same search by picklist id. With ids 4, 7, 7 and an id of 7, the result is 1, the first match.
   */
  public int indexOfPickListId(int id) {
    int foundIndex = -1;

    for (int index = 0; index < getPickListValueCount(); index++) {
      if (getPickListValues().get(index).getPicklistId() == id) {
        foundIndex = index;
        break;
      }
    }

    return foundIndex;
  }

  /**
   * Throws IndexOutOfBoundsException when index is past the controls created, for example 1 on a
   * field with one control.
   */
  public Object getFieldWidget(int index) {
    return fieldWidgets.get(index);
  }

  public List<Object> getFieldWidgets() {
    return fieldWidgets;
  }

  /**
   * Builds the values to send for this field, while getFieldControlValue only feeds change
   * detection. Some types filter out unchanged or empty values here. Returns an empty list when no
   * controls exist.
   */
  public List<Pair<String, String>> getNewFieldValueMappings() {
    // Each pair holds the name of the field on the server and the new value for that field

    List<Pair<String, String>> newFieldValueMappings = new ArrayList<Pair<String, String>>();

    if (fieldWidgets.size() > 0) {
      switch (getFieldType()) {
      case FIELD_DOUBLE:
        // With one control, only the number is sent. With two, a second pair maps the time unit
        // field name from the time unit service to the selected unit id.
        if (fieldWidgets.size() == 1) {
          newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), ((FormattedText) fieldWidgets
              .get(0)).getControl().getText()));
        } else {
          newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), ((FormattedText) fieldWidgets
              .get(0)).getControl().getText()));
          ComboViewer comboViewer = (ComboViewer) fieldWidgets.get(1);
          String newTimeUnitId = "";
          String newTimeUnitName = "";

          // With nothing selected in the unit combo, the second pair is ("", "").
          if (ValidationUtil.validateViewerSelection(comboViewer)) {
            newTimeUnitId = String.valueOf(((ITimeUnitType) ((IStructuredSelection) comboViewer.getSelection())
                .getFirstElement()).getTimeUnitTypeId());
            newTimeUnitName = ServiceUtil.getTimeUnitTypeService()
                .getTimeUnitMapping(getTableFieldName());
          }

          newFieldValueMappings.add(new Pair<String, String>(newTimeUnitName, newTimeUnitId));
        }
        break;
      case FIELD_TEXT:
        newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), ((Text) fieldWidgets.get(0)).getText()));
        break;
      case FIELD_DATE_TIME:
        String value = "";
        CDateTime timeControl = (CDateTime) fieldWidgets.get(0);
        if (timeControl.getSelection() != null) {
          value = DateTimeUtil.getSecondsFromDate(timeControl.getSelection());
        }

        // No date at all, or a date equal to the default value, sends nothing.
        if (!(value == null || value.equals("") || value.equals(getDefaultValue()))) {
          newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), value));
        }
        break;
      case FIELD_PICKLIST:
        value = "";
        IPickListValue selectedPickList = null;
        if (isMultiSelect()) {
          CheckboxTableViewer viewer = (CheckboxTableViewer) fieldWidgets.get(0);
          Object[] results = viewer.getCheckedElements();

          // Checked items are joined with commas and the leading comma is stripped: checked "A"
          // and "B" give ",A,B", then "A,B".
          for (Object result : results) {
            value += "," + ((IPickListValue) result).getPicklistValue();
          }

          if (value.startsWith(",")) {
            value = value.substring(1);
          }
        } else {
          ComboViewer viewer = null;
          // Project and release combos hold ProjectReleaseListPair items, so their id is sent
          // rather than a picklist value.
          if (getTableFieldName().equalsIgnoreCase("ProjectId")
              || getTableFieldName().equalsIgnoreCase("ReleaseId")) {
            viewer = ((ProjectComboBox) fieldWidgets.get(0)).getComboViewer();
            if (ValidationUtil.validateViewerSelection(viewer)) {
              ProjectReleaseListPair pair = (ProjectReleaseListPair) ((IStructuredSelection) viewer.getSelection())
                  .getFirstElement();
              value = String.valueOf(pair.getId());
            }
          } else {
            viewer = (ComboViewer) fieldWidgets.get(0);

            if (ValidationUtil.validateViewerSelection(viewer)) {
              selectedPickList = (IPickListValue) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
              // An entry with id -1 leaves value empty. Otherwise custom fields send the entry
              // text and built-in fields send the numeric id.
              if (selectedPickList.getPicklistId() != -1) {
                if (isCustomField()) {
                  value = selectedPickList.getPicklistValue();
                } else {
                  value = String.valueOf(selectedPickList.getPicklistId());
                }
              }
            }
          }
        }

        // The pair is skipped only when both the baseline and the new value count as empty, so
        // clearing a field that had a value still sends an empty value.
        if (!(ValidationUtil.isEmptyText(initialValue) && ValidationUtil.isEmptyText(value))) {
          newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), value));
        }

        break;
      case FIELD_HTML_EDITOR:
        // Reads the HTMLEditor at index 1 and trims its text before the outer-tag test.
        String text = ((HTMLEditor) fieldWidgets.get(1)).getText().trim();
        // When the whole text is wrapped in one outer tag, that tag is removed. For example,
        // "<p>hi</p>" becomes "hi", and a lone tag such as "<br>" becomes "".
        if (text != null && text.startsWith("<") && text.endsWith(">")) {
          text = text.substring(text.indexOf(">") + 1);
          text = text.substring(0, Math.max(0, text.lastIndexOf("<"))).trim();
        }
        // Once validateEmptyText accepts the stripped text, the editor's full text, with each
        // newline turned into a space, is used instead. The stripped text is kept only when that
        // check rejects it.
        if (ValidationUtil.validateEmptyText(text)) {
          text = ((HTMLEditor) fieldWidgets.get(1)).getText().replaceAll("\\n", " ");
        }
        // Entities are decoded last. For example, "&amp;" becomes "&".
        text = StringEscapeUtils.unescapeHtml(text);
        newFieldValueMappings.add(new Pair<String, String>(getTableFieldName(), text));
        break;
      case FIELD_CHECKBOX:
        // A checkbox always sends "True" or "False".
        newFieldValueMappings
            .add(new Pair<String, String>(getTableFieldName(),
                ((Button) fieldWidgets.get(0)).getSelection() ? "True" : "False"));
        break;
      }
    }
    return newFieldValueMappings;
  }

  /**
   * Returns the controls' current state as one string, or "" when no controls exist. Unlike
   * getNewFieldValueMappings, it applies no default-value or empty filters and keeps picklist ids
   * of -1.
   */
  public String getFieldControlValue() {
    String value = "";

    if (fieldWidgets.size() > 0) {
      switch (getFieldType()) {
      case FIELD_DOUBLE:
        if (fieldWidgets.size() == 1) {
          value = ((FormattedText) fieldWidgets.get(0)).getControl().getText();
        } else {
          String time = ((FormattedText) fieldWidgets.get(0)).getControl().getText();
          ComboViewer comboViewer = (ComboViewer) fieldWidgets.get(1);
          String timeUnit = "";

          if (ValidationUtil.validateViewerSelection(comboViewer)) {
            timeUnit = String.valueOf(((ITimeUnitType) ((IStructuredSelection) comboViewer.getSelection())
                .getFirstElement()).getTimeUnitTypeId());
          }

          // Number and unit id are joined with a colon: "2.5" with unit id 3 gives "2.5:3", and no
          // unit selection gives "2.5:".
          value = time + ":" + timeUnit;
        }
        break;
      case FIELD_TEXT:
        value = ((Text) fieldWidgets.get(0)).getText();
        break;
      case FIELD_DATE_TIME:
        CDateTime timeControl = (CDateTime) fieldWidgets.get(0);
        if (timeControl.getSelection() != null) {
          value = DateTimeUtil.getSecondsFromDate(timeControl.getSelection());
        }
        break;
      case FIELD_PICKLIST:
        IPickListValue selectedPickList = null;
        if (isMultiSelect()) {
          CheckboxTableViewer viewer = (CheckboxTableViewer) fieldWidgets.get(0);
          Object[] results = viewer.getCheckedElements();

          for (Object result : results) {
            value += "," + ((IPickListValue) result).getPicklistValue();
          }

          if (value.startsWith(",")) {
            value = value.substring(1);
          }
        } else {
          ComboViewer viewer = null;

          if (getTableFieldName().equalsIgnoreCase("ProjectId")
              || getTableFieldName().equalsIgnoreCase("ReleaseId")) {
            viewer = ((ProjectComboBox) fieldWidgets.get(0)).getComboViewer();
            if (ValidationUtil.validateViewerSelection(viewer)) {
              ProjectReleaseListPair pair = (ProjectReleaseListPair) ((IStructuredSelection) viewer.getSelection())
                  .getFirstElement();
              value = String.valueOf(pair.getId());
            }
          } else {
            viewer = (ComboViewer) fieldWidgets.get(0);
            if (ValidationUtil.validateViewerSelection(viewer)) {
              selectedPickList = (IPickListValue) ((IStructuredSelection) viewer.getSelection()).getFirstElement();

              if (isCustomField()) {
                value = selectedPickList.getPicklistValue();
              } else {
                value = String.valueOf(selectedPickList.getPicklistId());
              }
            }
          }
        }
        break;
      case FIELD_HTML_EDITOR:
        // The raw editor markup is kept, with no tag stripping or entity decoding.
        value = ((HTMLEditor) fieldWidgets.get(1)).getText();
        break;
      case FIELD_CHECKBOX:
        value = ((Button) fieldWidgets.get(0)).getSelection() ? "True" : "False";
        break;
      }
    }

    return value;
  }

  /**
   * Writes fieldId, fieldType and the stored default value as XML; the controls' current values
   * are not read. A null default value leaves fieldValue empty.
   */
  public String toXml() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<field>");
    buffer.append("<fieldId>");
    buffer.append(getFieldId());
    buffer.append("</fieldId>");
    buffer.append("<fieldType>");
    buffer.append(getFieldType());
    buffer.append("</fieldType>");
    buffer.append("<fieldValue>");
    if (getDefaultValue() != null) {
      // A "]]>" inside a value is split across two CDATA sections so it cannot end the section early
      if (getFieldType() == FIELD_PICKLIST) {
        String[] values = null;
        if (isMultiSelect()) {
          // A multi-select default is split on commas into one MultiSelect element per part, so
          // "A,B" gives two.
          values = getDefaultValue().split(",");

          for (String value : values) {
            buffer.append("<MultiSelect><Value>");
            buffer.append("<![CDATA[");
            buffer.append(XmlUtils.escapeCdata(value));
            buffer.append("]]>");
            buffer.append("</Value></MultiSelect>");
          }
        } else {
          buffer.append("<value>");
          buffer.append("<![CDATA[");
          buffer.append(XmlUtils.escapeCdata(getDefaultValue()));
          buffer.append("]]>");
          buffer.append("</value>");
        }
      } else {
        // A field type of 7 writes nothing inside fieldValue, even when a default is set.
        if (getFieldType() != 7) {
          buffer.append("<![CDATA[");
          buffer.append(XmlUtils.escapeCdata(getDefaultValue()));
          buffer.append("]]>");
        }
      }
    }

    buffer.append("</fieldValue>");
    buffer.append("</field>");

    return buffer.toString();
  }

  /**
   * Returns true for a field that is not required or has no controls; otherwise it checks the
   * controls of its type.
   */
  public boolean checkRequired() {
    boolean isValid = true;

    if (this.isRequired() && fieldWidgets.size() > 0) {
      Viewer comboViewer = null;

      switch (getFieldType()) {
      case FIELD_DOUBLE:
        isValid = ValidationUtil.validateTextBox(((FormattedText) fieldWidgets.get(0)).getControl());
        // A double field with a unit combo needs both a number and a unit selection.
        if (fieldWidgets.size() == 2) {
          isValid = isValid && ValidationUtil.validateViewerSelection(((ComboViewer) fieldWidgets.get(1)));
        }
        break;
      case FIELD_TEXT:
        isValid = ValidationUtil.validateTextBox(((Text) fieldWidgets.get(0)));
        break;
      case FIELD_DATE_TIME:
        isValid = ValidationUtil.validateDateTimeDropdowns((CDateTime) fieldWidgets.get(0));
        break;
      case FIELD_PICKLIST:
        if (isMultiSelect()) {
          comboViewer = (CheckboxTableViewer) fieldWidgets.get(0);
        } else if (getTableFieldName().equalsIgnoreCase("ProjectId")
            || getTableFieldName().equalsIgnoreCase("ReleaseId")) {
          comboViewer = ((ProjectComboBox) fieldWidgets.get(0)).getComboViewer();
        } else {
          comboViewer = (ComboViewer) fieldWidgets.get(0);
        }

        // Checks on the selected item itself follow the viewer check, and they can only turn the
        // result to false.
        isValid = ValidationUtil.validateViewerSelection(comboViewer);

        if (comboViewer.getSelection() != null && !comboViewer.getSelection().isEmpty()) {
          if (comboViewer.getSelection() instanceof IStructuredSelection) {
            Object selection = ((IStructuredSelection) comboViewer.getSelection()).getFirstElement();
            if (selection instanceof IPickListValue) {
              IPickListValue pickListValue = ((IPickListValue) selection);
              // For WorkflowStepId an id of 0 fails, and for other picklists an id of -1 fails; a
              // project or release pair fails with id -1.
              if (getTableFieldName().equalsIgnoreCase("WorkflowStepId")) {
                if (pickListValue.getPicklistId() == 0) {
                  isValid = false;
                }
              } else if (pickListValue.getPicklistId() == -1) {
                isValid = false;
              }
            } else if (selection instanceof ProjectReleaseListPair) {
              if (((ProjectReleaseListPair) selection).getId() == -1) {
                isValid = false;
              }
            }
          }
        } else {
          // An empty or missing selection always fails.
          isValid = false;
        }
        break;
      case FIELD_HTML_EDITOR:
        // Tags are removed by a non-greedy pattern and the rest is trimmed, so "<p> </p>" is
        // checked as "".
        isValid = ValidationUtil.validateEmptyText(((HTMLEditor) fieldWidgets.get(1)).getText().replaceAll("\\<.*?>",
            "").trim());
        break;
      case FIELD_CHECKBOX:
        // A checkbox always passes, since either state is a value.
        isValid = true;
        break;
      }
    }

    return isValid;
  }

  /**
   * Every branch sets true, so the result is true for all field types and also when no controls
   * exist.
   */
  public boolean validateField() {
    boolean isValid = true;

    if (fieldWidgets.size() > 0) {
      switch (getFieldType()) {
      case FIELD_DOUBLE:
        isValid = true;
        break;
      case FIELD_TEXT:
        isValid = true;
        break;
      case FIELD_DATE_TIME:
        isValid = true;
        break;
      case FIELD_PICKLIST:
        isValid = true;
        break;
      case FIELD_HTML_EDITOR:
        isValid = true;
        break;
      case FIELD_CHECKBOX:
        isValid = true;
        break;
      }
    }

    return isValid;
  }

  /**
   * Converts minutes into the unit with time unit type id 2 by dividing by its conversion factor:
   * 90 minutes with a factor of 60 gives 1.5. Needs both controls. It selects combo index 1, the
   * position updateRemainingDuration uses for unit id 2.
   */
  public void updateActualDuration(int minutes) {
    ITimeUnitType hoursType = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(2);
    double actualDuration = (double) minutes / hoursType.getTimeUnitTypeConversionFactor();
    ((FormattedText) fieldWidgets.get(0)).setValue(actualDuration);
    ((ComboViewer) fieldWidgets.get(1)).getCombo().select(1);
  }

  /**
   * The combo index is the unit type id minus 1, so unit id 3 selects index 2; this relies on the
   * combo listing units in id order starting from 1. Needs both controls.
   */
  public void updateRemainingDuration(String value, int unitTypeId) {
    ((FormattedText) fieldWidgets.get(0)).setValue(DateTimeUtil.getDoubleFromString(value));
    ((ComboViewer) fieldWidgets.get(1)).getCombo().select(unitTypeId - 1);
  }

  /**
   * Writes the percent as plain text into the number control at index 0, so 40 shows as "40".
   */
  public void updatePercentComplete(int percent) {
    ((FormattedText) fieldWidgets.get(0)).getControl().setText(String.valueOf(percent));
  }

  public IField getParentField() {
    return parentField;
  }

  public void setParentField(IField parentField) {
    this.parentField = parentField;
  }
}
