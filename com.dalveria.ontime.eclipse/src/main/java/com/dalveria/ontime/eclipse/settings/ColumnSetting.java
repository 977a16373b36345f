/*
 * Holds the settings for one grid column: the data field, the sort, select and group strings, a
 * format string, header text, flags for visibility and grouping, a width, a display order, and two
 * integer codes. A column is built either from an XML element, whose "property" elements can set
 * only five of these fields, or through a chain of positional constructors. Each of those
 * constructors fills in defaults and delegates, ending at the thirteen-argument one, which alone
 * assigns every field. After construction, plain getters and setters read or replace each field
 * with no validation.
 */
package com.dalveria.ontime.eclipse.settings;

import com.dalveria.ontime.eclipse.util.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ColumnSetting
{
    private String dataFieldName;
    private String dataSortName;
    /**
     * Left null by the XML constructor and set to "" by every convenience constructor; only the
     * twelve- and thirteen-argument forms take it from the caller.
     */
    private String dataSelectExpression;
    /**
     * The three shortest positional constructors copy dataFieldName into this, so a column built
     * that way groups on its own field name.
     */
    private String dataGroupName;
    private String formatString;
    private String headerName;
    /**
     * The XML constructor never sets this, so it stays false for columns read from XML.
     */
    private boolean headerNameIsResource;
    private boolean isGroupable;
    private boolean isVisible;
    /**
     * Always 50 for XML-built columns, because no property key maps to it and the constructor
     * assigns 50 after parsing.
     */
    private int size;
    private int displayOrder;
    /**
     * Zero unless the twelve- or thirteen-argument constructor supplies it, as are displayOrder
     * and fieldType for XML-built columns.
     */
    private int fieldId;
    private int fieldType;

    public ColumnSetting(Element element)
    {
        // getElementsByTagName walks all descendants in document order, so property elements
        // nested at any depth under this element are also read.
        NodeList nodeList = element.getElementsByTagName("property");
        if (nodeList != null && nodeList.getLength() > 0)
        {
            for (int index = 0; index < nodeList.getLength(); index++)
            {
                Element sElement = (Element)nodeList.item(index);
                // Keys are compared with equalsIgnoreCase, so "ISVISIBLE" sets isVisible. Unknown
                // keys are skipped, and a repeated key overwrites the earlier value because each
                // match assigns directly.
                String name = XmlUtils.getTextValue(sElement,"key");
                if ( name.equalsIgnoreCase("dataFieldName") )
                    this.dataFieldName = XmlUtils.getTextValue(sElement);
                else if ( name.equalsIgnoreCase("headerName") )
                    this.headerName = XmlUtils.getTextValue(sElement);
                else if ( name.equalsIgnoreCase("isVisible") )
                    this.isVisible = XmlUtils.getBoolValue(sElement);
                else if ( name.equalsIgnoreCase("dataSortName") )
                    this.dataSortName = XmlUtils.getTextValue(sElement);
                else if ( name.equalsIgnoreCase("formatString") )
                    this.formatString = XmlUtils.getTextValue(sElement);
            }
        }
        // Runs even when no property was found, so an empty element still yields a column 50 wide
        // with null strings and false flags.
        this.size =  50;
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String headerName,
            boolean headerNameIsResource, boolean isVisible, int size, int displayOrder)
    {
        // Uses "" for the select expression and format string, reuses dataFieldName as the group
        // name, and sets isGroupable false and fieldId 0.
        this( dataFieldName, dataSortName, "", dataFieldName, "", headerName, headerNameIsResource, false, isVisible, size, displayOrder, 0 );
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String headerName,
            boolean headerNameIsResource, boolean isVisible, int size, int displayOrder, boolean isGroupable)
    {
        // Same as the overload without isGroupable, except that the grouping flag comes from the
        // caller.
        this( dataFieldName, dataSortName, "", dataFieldName, "", headerName, headerNameIsResource, isGroupable, isVisible, size, displayOrder, 0 );
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String headerName,
            boolean headerNameIsResource, String formatString, boolean isVisible, int size, int displayOrder)
    {
        // Same defaults as the first convenience overload, but the caller supplies the format
        // string.
        this( dataFieldName, dataSortName, "", dataFieldName, formatString, headerName, headerNameIsResource, false, isVisible, size, displayOrder, 0 );
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String dataGroupName, String headerName,
            boolean headerNameIsResource, String formatString, boolean isVisible, boolean isGroupable, int size, int displayOrder)
    {
        // The caller names a separate group name here, while the select expression is still forced
        // to "".
        this( dataFieldName, dataSortName, "", dataGroupName, formatString, headerName, headerNameIsResource, isGroupable, isVisible, size, displayOrder, 0 );
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String dataSelectExpression, String dataGroupName,
            String formatString, String headerName, boolean headerNameIsResource, boolean isGroupable,
            boolean isVisible, int size, int displayOrder, int fieldId )
    {
        // Supplies fieldType 0 so that only the thirteen-argument constructor sets a non-zero
        // type.
        this( dataFieldName, dataSortName, dataSelectExpression, dataGroupName, formatString, headerName, headerNameIsResource, isGroupable, isVisible, size, displayOrder, fieldId, 0 );
    }

    public ColumnSetting(String dataFieldName, String dataSortName, String dataSelectExpression, String dataGroupName,
                         String formatString, String headerName, boolean headerNameIsResource, boolean isGroupable,
                         boolean isVisible, int size, int displayOrder, int fieldId, int fieldType )

    {
        super();
        this.dataFieldName = dataFieldName;
        this.dataSortName = dataSortName;
        this.dataSelectExpression = dataSelectExpression;
        this.dataGroupName = dataGroupName;
        this.formatString = formatString;
        this.headerName = headerName;
        this.headerNameIsResource = headerNameIsResource;
        this.isGroupable = isGroupable;
        this.isVisible = isVisible;
        this.size = size;
        this.displayOrder = displayOrder;
        this.fieldId = fieldId;
        this.fieldType = fieldType;
    }

    /**
     * Getters return stored references as-is; fields never assigned along the chosen constructor
     * path come back as null, 0 or false.
     */
    public String getDataFieldName() {
        return dataFieldName;
    }

    public String getDataSortName() {
        return dataSortName;
    }

    public String getDataSelectExpression() {
        return dataSelectExpression;
    }

    public String getDataGroupName() {
        return dataGroupName;
    }

    public String getFormatString()
    {
        return formatString;
    }

    public String getHeaderName()
    {
        return headerName;
    }

    public boolean isHeaderNameIsResource()
    {
        return headerNameIsResource;
    }

    public boolean isGroupable()
    {
        return isGroupable;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public int getSize()
    {
        return size;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public int getFieldId()
    {
        return fieldId;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setDataFieldName(String dataFieldName) {
        this.dataFieldName = dataFieldName;
    }

    public void setDataSortName(String dataSortName) {
        this.dataSortName = dataSortName;
    }

    public void setDataSelectExpression(String dataSelectExpression) {
        this.dataSelectExpression = dataSelectExpression;
    }

    public void setDataGroupName(String dataGroupName) {
        this.dataGroupName = dataGroupName;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setHeaderNameIsResource(boolean headerNameIsResource) {
        this.headerNameIsResource = headerNameIsResource;
    }

    /**
     * setGroupable and setVisible write the is-prefixed fields read back by isGroupable and
     * isVisible.
     */
    public void setGroupable(boolean isGroupable) {
        this.isGroupable = isGroupable;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }
}
