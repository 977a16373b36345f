/*
 * Describes one field of an item form: metadata such as label, integer type code, id, format and
 * flags; a default value and picklist choices; and SWT widgets created under a parent Composite.
 * Getters and setters pair up for most metadata, and a field may point to a parent field of the
 * same interface.
 */
package com.dalveria.ontime.eclipse.model;

import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public interface IField extends IOnTimeItem
{
   /**
    * Three format patterns share placeholder index 0 and differ only in the letter after the
    * colon, one each for date, time, and date with time.
    */
   public static final String DATE_FORMAT      = "{0:d}";   //$NON-NLS-1$
   public static final String TIME_FORMAT      = "{0:t}";   //$NON-NLS-1$
   public static final String DATE_TIME_FORMAT = "{0:g}";   //$NON-NLS-1$

   // types of fields
   public static final int FIELD_DOUBLE      = 0;
   /**
    * Integer type codes 0 to 6, the int form used by getFieldType and setFieldType; the FieldType
    * enum is a separate type of eight constants.
    */
   public static final int FIELD_TEXT        = 1;
   public static final int FIELD_DATE_TIME   = 2;
   public static final int FIELD_PICKLIST    = 3;
   public static final int FIELD_HTML_EDITOR = 4;
   public static final int FIELD_CHECKBOX    = 5;
   public static final int FIELD_LINK        = 6;

   // values for specific fields
   public static final String TABLE_FIELD_NAME    = "tableFieldName";    //$NON-NLS-1$
   public static final String FIELD_LABEL         = "fieldLabel";        //$NON-NLS-1$
   public static final String FIELD_TYPE          = "fieldType";         //$NON-NLS-1$
   public static final String FIELD_ID            = "fieldId";           //$NON-NLS-1$
   public static final String FORMAT              = "format";            //$NON-NLS-1$
   public static final String MULTI_SELECT        = "multiSelect";       //$NON-NLS-1$
   public static final String REQUIRED            = "required";          //$NON-NLS-1$
   public static final String EDITABLE            = "editable";          //$NON-NLS-1$
   public static final String SELECTED            = "selected";          //$NON-NLS-1$
   public static final String IS_CUSTOM_FIELD     = "isCustomField";     //$NON-NLS-1$
   public static final String DEFAULT_VALUE       = "defaultValue";      //$NON-NLS-1$
   public static final String DEFAULT_VALUE_ID    = "defaultValueId";    //$NON-NLS-1$
   public static final String PICKLIST_VALUES     = "picklistValues";    //$NON-NLS-1$
   public static final String DEFAULT_DATE_TIME   = "defaultDateTime";   //$NON-NLS-1$
   /**
    * Capitalised ItemType, unlike the inherited lower-case itemType key; keys compare
    * case-sensitively, so they name different values.
    */
   public static final String ITEM_TYPE_FIELD_STR = "ItemType";          //$NON-NLS-1$


   // methods
   public String getDefaultValue();

   public void setDefaultValue(String value);
   
   public int getDefaultValueId();
   
   /**
    * Takes the id as a String while getDefaultValueId returns an int.
    */
   public void setDefaultValueId(String value);
   
   public List<IPickListValue> getPickListValues();
   
   public void addPickListValue( IPickListValue val );
   
   public String getTableFieldName();
   
   public String getFieldLabel();
   
   public int getFieldType();
   
   public int getFieldId();
   
   public String getFormat();
   
   public boolean isMultiSelect();
   
   public boolean isRequired();
   
   public boolean isEditable();
   
   public boolean isSelected();

   
   public void setTableFieldName(String val);
   
   public void setFieldLabel(String val);
   
   public void setFieldType(int val);
   
   public void setFieldId(int val);
   
   public void setFormat(String val);
   
   public void setMultiSelect(boolean val);
   
   public void setRequired(boolean val);
   
   public void setEditable(boolean val);
   
   public void setSelected(boolean val);

   public boolean isCustomField();

   public void setCustomField(boolean isCustomField);
   
   public boolean checkRequired();
   
   public boolean validateField();
   
   public boolean hasBeenModified();

   /**
    * Widgets come back as Object, so callers cast to the SWT class they expect; getFieldWidget
    * takes an int index.
    */
   public List<Object> createFieldWidgets( Composite parent );

   public List<Pair<String, String>> getNewFieldValueMappings();

   public Object getFieldWidget(int fieldWidgetIndex);

   public List<Object> getFieldWidgets();

   /**
    * Both lookups return an int position, one matching on the picklist display string and one on
    * the picklist id.
    */
   public int indexOfPickListString( String picklistValue );

   public int indexOfPickListId( int picklistId );
   
   public String getDefaultDateTime();
   
   public void setDefaultDateTime(String val);  
   
   /**
    * Minutes and percent are plain ints, but the remaining duration arrives as a string plus an
    * int unit type id.
    */
   public void updateActualDuration(int minutes);
   
   public void updatePercentComplete(int percent);
   
   public void updateRemainingDuration(String value, int unitTypeId);
   
   /**
    * A field can reference another IField as its parent, so fields can form a chain.
    */
   public IField getParentField();

   public void setParentField(IField parentField);
}
