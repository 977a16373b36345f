/*
 * Describes a time unit by int id, name, abbreviation and an int conversion factor, with getters
 * and no setters.
 */
package com.dalveria.ontime.eclipse.model;

public interface ITimeUnitType extends IOnTimeItem
{ 
   public static final String TIME_UNIT_TYPE_CONVERSION_FACTOR = "TimeUnitTypeConversionFactor"; //$NON-NLS-1$
   public static final String TIME_UNIT_TYPE_ABBREVIATION      = "TimeUnitTypeAbbreviation";    //$NON-NLS-1$
   public static final String TIME_UNIT_TYPE_NAME              = "TimeUnitTypeName";            //$NON-NLS-1$
   public static final String TIME_UNIT_TYPE_ID                = "TimeUnitTypeId";              //$NON-NLS-1$        
      
   int getTimeUnitTypeId();
   String getTimeUnitTypeName();
   String getTimeUnitTypeAbbreviation();
   /**
    * The conversion factor is an int, so it holds only whole-number ratios.
    */
   int getTimeUnitTypeConversionFactor();
}
