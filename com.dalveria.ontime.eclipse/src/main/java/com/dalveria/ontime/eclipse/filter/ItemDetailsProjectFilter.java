/*
 * Viewer filter that keeps only items whose project id, as text, matches the search pattern; an
 * empty pattern keeps every item.
 */
package com.dalveria.ontime.eclipse.filter;

import com.dalveria.ontime.eclipse.model.IItemDetail;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ItemDetailsProjectFilter extends ViewerFilter
{
  private String searchString = "";

  public void setSearchText(String s)
  {
    // "0" clears the filter, so every item shows, just as for an empty string.
    if( s.equals( "0" ) )
        searchString = "";
    else
        searchString = s;
  }

  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if( searchString == null || searchString.length() == 0 )
    {
      return true;
    }
    IItemDetail item = (IItemDetail) element;
    String str = String.valueOf(item.getProjectId()).toLowerCase();
    // String.matches treats the text as a regular expression over the whole id, so "12" keeps
    // project 12 but not 120.
    if( str.matches(searchString.toLowerCase()))
    {
      return true;
    }
    return false;
  }
}
