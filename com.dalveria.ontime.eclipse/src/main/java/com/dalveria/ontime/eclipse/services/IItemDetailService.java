/*
 * Declares the item service: fetching, adding, editing, saving, deleting and cancelling edits on
 * item details. It also offers setters and getters for search, sort, filter, return-field and
 * current-project settings, and getItems returns a list. beginAddItem builds an IItemDetail from
 * only an item type and a project id, while addItem, saveItem and updateItem take one and return
 * one. Items can be addressed either by an IItemDetail or by an id and type pair.
 */
package com.dalveria.ontime.eclipse.services;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IResult;

import java.util.List;
import java.util.Set;

public interface IItemDetailService extends IOnTimeService
{
	public void init ();
	public void clearItemDetailCache ();
	public IResult refreshItemLock (IItemDetail itemDetail);
	public IItemDetail saveItem (IItemDetail itemDetail);
	public IItemDetail addItem (IItemDetail itemDetail);
	public IItemDetail beginAddItem (int itemType, int projectId);
	public IItemDetail updateItem (IItemDetail itemDetail);
	public IItemDetail updateItemValues (IItemDetail itemDetail);
	/**
	 * The id-based overload takes the workflow flag as an int. The other overload takes an already
	 * loaded IItemDetail.
	 */
	public IItemDetail editItem (int itemId, int itemType, int isWorkflowEdit);
	public IItemDetail editItem (IItemDetail itemDetail);
	public IResult deleteItem (IItemDetail itemDetail);
	public IResult deleteItem (int itemId, int itemType);
	public IResult cancelEdit (IItemDetail itemDetail);
	public void refreshItems ();
	public void setApplyFilters (boolean applyFilters);
	public IItemDetail getItemByTypeAndId (int itemType, int itemId);
	public void addReturnField (String field);
	public void removeReturnField (String field);
	public Set<String> getReturnFields ();
	/**
	 * It is declared without public but is still public, as every interface member is.
	 */
	void setReturnFields (Set<String> returnFields);
	public void clearReturnFields ();
	/**
	 * Pairs with getFilterByItemType, which looks a filter id up by item type id.
	 * getFiltersAsArray and setFiltersWithArray move the filters as a String array.
	 */
	public void setFilterMapEntry (int itemTypeId, int filterId);
	public void setSearchValue (String searchValue);
	public void setSearchField (String field);
	public void setSortField (String sortField);
	public String getSortField ();
	public List<IItemDetail> getItems ();
	public boolean getApplyFilters ();
	public int getFilterByItemType (int itemType);
	public String[] getFiltersAsArray ();
	public void setFiltersWithArray (String[] filters);
	public boolean getSortDirection ();
	public void setSortDirection (boolean sortDirection);
	public void setCurrentProjectId (int projectId);
}
