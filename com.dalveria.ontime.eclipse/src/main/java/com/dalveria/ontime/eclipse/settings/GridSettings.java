/*
 * Keeps a grid's columns in two public collections, an ordered list and a map keyed by a string.
 * Nothing here fills them or keeps the two in step.
 */
package com.dalveria.ontime.eclipse.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridSettings
{
    public List<ColumnSetting> columnSettings = new ArrayList<ColumnSetting>();
    public Map<String, ColumnSetting> columnMap = new HashMap<String, ColumnSetting>();

    public GridSettings()
    {

    }
}
