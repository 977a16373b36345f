package com.dalveria.ontime.eclipse.model;

/**
 * The IOnTimeItemType contains the data for a DefectType, FeatureType, TaskType, and IncidentType
 */
public interface IOnTimeItemType extends IOnTimeItem
{
   /**
    * SINGULAR and PLURAL hold the two name forms of the item type.
    */
   public static final String ITEM_TYPE_ID = "itemTypeId"; //$NON-NLS-1$
   public static final String SINGULAR = "singular";    //$NON-NLS-1$
   public static final String PLURAL = "plural";        //$NON-NLS-1$
   
   public int getItemTypeId();
   public String getSingular();
   public String getPlural();
   
   public void setItemTypeId(int val);
   public void setSingular(String val);
   public void setPlural(String val);
}
