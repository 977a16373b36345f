/*
 * Viewer filter that keeps an item when any one of its values contains the search text, ignoring
 * case. With no search text set, or an empty one, every item passes.
 */
package com.dalveria.ontime.eclipse.filter;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.impl.OnTimeValue;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ItemSearchFilter extends ViewerFilter
{
  private String searchString;

  public void setSearchText(String s)
  {
    this.searchString = s;
  }

  public boolean select(Viewer viewer, Object parentElement, Object element)
  { 
    if( searchString == null || searchString.length() == 0 )
    {
      return true;
    }
    IItemDetail item = (IItemDetail) element;
    Map<String, OnTimeValue> map = item.getValueMap();  
    // Values that ValidationUtil.isEmptyText flags are skipped; the first value that contains the
    // text ends the loop, so "Crash" matches the search "ASH".
    for( String field : map.keySet() )
    {                  
      if( !ValidationUtil.isEmptyText(map.get(field).getValue())
          && map.get(field).getValue().toLowerCase()
                .contains(searchString.toLowerCase()) )
      {
        return true;
      }
    }
    return false;
  }
}
