/*
 * Base for most model interfaces here: a result from the last call, a map from key to OnTimeValue,
 * typed reads and writes by string key, a key test and XML output, plus item type and project id
 * from IPermissionable.
 */
package com.dalveria.ontime.eclipse.model;

import com.dalveria.ontime.eclipse.model.impl.OnTimeValue;

import java.util.List;
import java.util.Map;

public interface IOnTimeItem extends IPermissionable
{
   public static final String ITEM_TYPE = "itemType";    //$NON-NLS-1$
   public static final String PROJECT_ID = "projectId";  //$NON-NLS-1$
   public IResult getResult();
   public void setResult(IResult result);
   
   /**
    * The map is typed to the OnTimeValue implementation class rather than the IOnTimeValue
    * interface.
    */
   public Map<String, OnTimeValue> getValueMap();
   
   public String get(String key);
   public List<IPickListValue> getSubItems(String key);
   public String getStr(String key);
   public int getInt(String key);
   public double getDbl(String key);
   public boolean getBool(String key);
   
   public void set(String key, String val);
   public void set(String key, int val);
   public void set(String key, boolean val);
   public void set(String key, double val);
   
   public boolean contains(String key);
   public String toXml();
}
