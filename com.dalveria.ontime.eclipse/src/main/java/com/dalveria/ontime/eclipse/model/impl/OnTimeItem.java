/*
 * Stores an item's properties as OnTimeValue entries keyed in lowercase, parsed from an XML
 * element, so every read and write through get, set and contains ignores key case. Typed getters
 * parse the stored strings, with -1, 0.0, false or null standing in for absent keys, and the typed
 * setters convert to strings before storing. Each set fires a property change through
 * PropertyChangeAware carrying the replaced value. Item type and project id are read and written
 * through the map under itemType and projectId, not through the int fields.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IOnTimeItem;
import com.dalveria.ontime.eclipse.model.IOnTimeValue;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.collect.Maps;

import java.util.Formatter;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OnTimeItem extends PropertyChangeAware implements
        IOnTimeItem {

    // Result
    protected IResult result;

    // Property Map
    protected Map<String, OnTimeValue> valMap;
    
    /* The item's project ID */
    protected int projectId;

    /* The item's type */
    protected int itemType; 
    
    /**
     * Starts with an empty map so set and contains can be used right away.
     */
    public OnTimeItem() {
        valMap = Maps.newHashMap();
    }

    public OnTimeItem(Element rootNode) {
        this(rootNode, false);
    }

    /**
     * If the element has no property nodes, valMap is left empty, and get and getSubItems return
     * null for every key.
     */
    public OnTimeItem(Element rootNode, boolean withResult) {
        if (withResult) {
            // The Result is built from the same root element, and only when asked for.
            this.result = new Result(rootNode);
        }
        NodeList nodeList = XmlUtils.getPropertyNodes(rootNode);
        if (nodeList != null && nodeList.getLength() > 0) {
            valMap = Maps.newHashMapWithExpectedSize(nodeList.getLength());

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element currNode = (Element) nodeList.item(i);
                // A later node whose key differs only in case replaces the earlier one.
                valMap.put(XmlUtils.getKeyValue(currNode).toLowerCase(), new OnTimeValue(
                        currNode));
            }
        } else {
            valMap = Maps.newHashMap();
        }
    }

    @Override
    public IResult getResult() {
        return result;
    }

    @Override
    public void setResult(IResult result) {
        this.result = result;
    }

    @Override
    public Map<String, OnTimeValue> getValueMap() {
        return valMap;
    }

    @Override
    public String get(String key) {
        if (valMap == null) {
            return null;
        } else {
            // key must be non-null, since it is lowercased before the lookup.
            IOnTimeValue val = valMap.get(key.toLowerCase());
            return ((val == null) ? null : val.getValue());
        }
    }

    @Override
    public List<IPickListValue> getSubItems(String key) {
        if (valMap == null) {
            return null;
        } else {
            IOnTimeValue val = valMap.get(key.toLowerCase());
            return ((val == null) ? null : val.getSubItems());
        }
    }

    @Override
    public String getStr(String key) {
        String val = get(key.toLowerCase());
        // Turns an absent key into empty text instead of null.
        return (val == null) ? "" : val;
    }

    @Override
    public int getInt(String key) {
        String str = get(key);
        // Absent or empty text gives -1. Decimal text such as "2.0", which set(key, double)
        // produces, makes Integer.parseInt throw.
        return (!ValidationUtil.isEmptyText(str)) ? Integer.parseInt(str) : -1;
    }

    @Override
    public double getDbl(String key) {
        double ret = 0.0;
        String str = get(key);
        if (str != null) {
            ret = DateTimeUtil.getDoubleFromString(str);
        }
        return ret;
    }

    @Override
    public boolean getBool(String key) {
        boolean ret = false;
        String str = get(key);
        if (str != null) {
            // Accepts both the yes and the true form; an absent key gives false.
            ret = Globals.equalsYes(str) || Globals.equalsTrue(str);
        }
        return ret;
    }

    @Override
    public void set(String key, String val) {
        OnTimeValue newValue = new OnTimeValue(val);
        // put returns the replaced value, or null for a new key, and that becomes the event's old
        // value; the event carries the caller's key case, not the lowercased one.
        firePropertyChange(key, valMap.put(key.toLowerCase(), newValue),
                newValue);
    }

    @Override
    public void set(String key, int val) {
        this.set(key, String.valueOf(val));
    }

    @Override
    public void set(String key, boolean val) {
        this.set(key, String.valueOf(val));
    }

    @Override
    public void set(String key, double val) {
        // String.valueOf stores 2.0 as "2.0", which getDbl reads back but getInt cannot parse.
        this.set(key, String.valueOf(val));
    }

    @Override
    public boolean contains(String key) {
        return valMap.containsKey(key.toLowerCase());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        formatter.format("%-30s%-15s%n", "Name", "Value");
        formatter.format("%-30s%-15s%n", "--------", "--------");
        // HashMap iteration, so rows come in no fixed order; each value prints through
        // OnTimeValue's toString.
        for (String key : valMap.keySet()) {
            formatter.format("%-30s%-15s%n", key, valMap.get(key));
        }
        return sb.toString();
    }

    @Override
    public int getItemType() {
        return getInt("itemType");
    }
    
    @Override
    public int getProjectId() {
        return getInt("projectId");
    }
    
    @Override
    public void setItemType(int val) {
        this.set("itemType", val);
    }
    
    @Override
    public void setProjectId(int val) {
        this.set("projectId", val);
    }

    @Override
    public String toXml() {
        // Returns null at this level; ItemDetail overrides it with field-based XML.
        return null;
    }
}
