/*
 * Describes one display column: the data field it shows, header text, visibility, sort field,
 * format string and an int size, each with a key constant and a getter/setter pair.
 */
package com.dalveria.ontime.eclipse.model;

public interface IItemDetailColumn extends IOnTimeItem
{
   //values
   public static final String DATA_FIELD_NAME = "dataFieldName";   //$NON-NLS-1$
   public static final String HEADER_NAME     = "headerName";      //$NON-NLS-1$
   public static final String IS_VISIBLE      = "isVisible";       //$NON-NLS-1$
   public static final String DATA_SORT_NAME  = "dataSortName";    //$NON-NLS-1$
   public static final String FORMAT_STRING   = "formatString";    //$NON-NLS-1$
   public static final String SIZE            = "size";            //$NON-NLS-1$
   
   public String getDataFieldName();
   public String getHeaderName();
   public boolean isVisible();
   public String getDataSortName();
   public String getFormatString();
   public int getSize();
   
   public void setDataFieldName(String val);
   public void setHeaderName(String val);
   /**
    * The setter is setIsVisible while the getter is isVisible, so JavaBeans introspection, which
    * expects setVisible, will not pair them into one property.
    */
   public void setIsVisible(boolean val);
   public void setDataSortName(String val);
   public void setFormatString(String val);
   public void setSize(int val);
}
