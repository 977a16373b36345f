/*
 * Manages OnTime item details. Single-item calls (add, edit, update, delete, lock refresh, cancel)
 * go to WebServiceUtil and return ItemDetail or Result objects, while refreshItems loads the
 * current project's item list into a cache. The filter map, return fields, search and sort
 * settings, and the cache are static, so every instance shares them. The setters only record
 * values; refreshItems sends them to the server. Edit and update also move the current-item
 * selection.
 */
package com.dalveria.ontime.eclipse.services.impl;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.Field;
import com.dalveria.ontime.eclipse.model.impl.ItemDetail;
import com.dalveria.ontime.eclipse.model.impl.Result;
import com.dalveria.ontime.eclipse.services.IItemDetailService;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.CollectionUtil;
import com.dalveria.ontime.eclipse.util.WebServiceUtil;
import com.dalveria.ontime.eclipse.util.XmlUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.services.ISourceProviderService;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemDetailService extends OnTimeService implements IItemDetailService {
	private static List<IItemDetail> items;
	/**
	 * Holds one entry per item type index, starting at -1. When filters are applied, an entry of 0
	 * hides that type, and every entry is sent to the server as that type's filter.
	 */
	private static int[] filterMap;
	private static Set<String> fieldSet;
	private static String searchField;
	private static String searchValue;
	private static String sortField;
	private static boolean sortDescending;
	private static boolean applyFilters;
	/**
	 * Overwritten from the project selection provider on each refreshItems, so a value from
	 * setCurrentProjectId lasts only until then.
	 */
	private static int currentProjectId;

	OnTimeSettings settings;
	OnTimeSelectionProvider itemSelectionProvider;
	OnTimeSelectionProvider projectSelectionProvider;

	/**
	 * Resets all shared static state first, so creating another instance also clears the filters,
	 * search settings and cached items that earlier instances used.
	 */
	public ItemDetailService() {
		init();

		settings = OnTimePlugin.getDefault().getSettings();
		ISourceProviderService sourceProviderService = OnTimePlugin.getDefault().getWorkbench()
				.getService(ISourceProviderService.class);
		// The providers are looked up by source id and supply the current item and current project
		// that editItem, updateItem and refreshItems use.
		itemSelectionProvider = (OnTimeSelectionProvider) sourceProviderService
				.getSourceProvider("com.dalveria.ontime.eclipse.variables.currentitem");
		projectSelectionProvider = (OnTimeSelectionProvider) sourceProviderService
				.getSourceProvider("com.dalveria.ontime.eclipse.variables.currentproject");
	}

	@Override
	public void init() {
		filterMap = new int[4];
		Arrays.fill(filterMap, -1);

		fieldSet = Sets.newHashSet();
		searchValue = "";
		searchField = "";
		sortField = "";
		sortDescending = true;
		applyFilters = false;
		currentProjectId = 0;
		items = Lists.newArrayList();
	}

	@Override
	public void clearItemDetailCache() {
		filterMap = new int[4];
		Arrays.fill(filterMap, -1);

		fieldSet = Sets.newHashSet();
		searchValue = "";
		searchField = "";
		sortField = "";
		applyFilters = false;
		currentProjectId = 0;
	}

	@Override
	public IResult refreshItemLock(IItemDetail item) {
		Result r = null;
		// A null item returns null instead of a Result.
		if (item != null) {
			r = new Result((WebServiceUtil.refreshLockData(item.getLockId())));
		}
		return r;
	}

	@Override
	public IItemDetail saveItem(IItemDetail itemDetail) {
		
		// An id of 0 marks an item that is not yet on the server, so it is added; any other id is
		// sent as an update.
		if(itemDetail.getItemId() == 0) {
			return addItem(itemDetail);
		} else {
			return updateItem(itemDetail);
		}	
	}
	
	@Override
	public IItemDetail addItem(IItemDetail item) {
		Element item_detail = WebServiceUtil.addItemData(item.getItemType(), item.toXml(), item.commentsToXml(),
				item.attachmentsToXml());
		return parseItem(item_detail);
	}
	
	@Override
	public IItemDetail beginAddItem(int item_type, int project_id) {
		Element item_detail = WebServiceUtil.beginAddItemData(item_type, project_id);
		IItemDetail idt = parseItemWithTemplate(item_detail);
		idt.setIsWorkflowEdit(0);
		return idt;
	}

	@Override
	public IItemDetail updateItem(IItemDetail item) {
		Element item_detail = WebServiceUtil.updateItemData(item.getItemType(), item.getIsWorkflowEdit(),
				item.getLockId(), item.toXml());
		IItemDetail detail = parseItem(item_detail);
		// if save was a success, reset the current item
		if(detail.getResult().wasSuccess()) {
			itemSelectionProvider.setCurrentItemSilent(null);
		}
		
		return detail;
	}

	@Override
	public IItemDetail updateItemValues(IItemDetail item) {
		Element item_detail = WebServiceUtil.updateItemValuesData(item.getItemType(),
				item.getIsWorkflowEdit(), item.toXml());
		return parseItemWithTemplate(item_detail);
	}
	
	@Override
	public IItemDetail editItem(int itemId, int itemType, int isWorkflowEdit) {
		Element item_detail = WebServiceUtil.editItemActionData(itemId, itemType, isWorkflowEdit);
		IItemDetail idt = parseItemWithTemplate(item_detail);
		// The caller's workflow-edit value is stored on the result, so a later updateItem sends it
		// back to the server.
		idt.setIsWorkflowEdit(isWorkflowEdit);
		
		if(idt.getResult().wasSuccess()) {
			itemSelectionProvider.setCurrentItemSilent(idt);
		}
		
		return idt;
	}

	/**
	 * Reads the response as one item node followed by field nodes: node 0 becomes the ItemDetail,
	 * and nodes 1 onward become its fields, linked by mapParentChild. The Result is built from the
	 * whole element in every case. With no nodes, a blank ItemDetail carries the Result, so
	 * callers always get a non-null detail whose result they can check.
	 */
	private IItemDetail parseItemWithTemplate(Element edit_detail) {
		IItemDetail idt = null;
		NodeList ndList = XmlUtils.getItemNodes(edit_detail);
		Result r = new Result(edit_detail);

		if (ndList != null && ndList.getLength() > 0) {
			// get item detail
			Element ele = (Element) ndList.item(0);
			idt = new ItemDetail(ele);

			// get fields
			List<IField> fieldList = Lists.newArrayListWithExpectedSize(ndList.getLength());

			for (int i = 1; i < ndList.getLength(); i++) {
				ele = (Element) ndList.item(i);
				IField f = new Field(ele);
				fieldList.add(f);
			}

			mapParentChild(fieldList);
			idt.setFields(fieldList);
		}

		if (idt == null) {
			idt = new ItemDetail();
		}

		idt.setResult(r);
		return idt;
	}

	/**
	 * Each picklist field takes its parent id from its first value with a nonzero parent value id,
	 * or -1 if it has none. Any picklist field holding a value with that picklist id then becomes
	 * its parent, and the field itself is among the candidates. For example, if field B's values
	 * point to 12 and field A has a value with picklist id 12, B's parent is A. When several
	 * values match, the last one in list order wins.
	 */
	private void mapParentChild(List<IField> fieldList) {
		// add only dropdowns...
		List<IField> dropdowns = Lists.newArrayList();
		for (IField f : fieldList) {
			if (f.getFieldType() == IField.FIELD_PICKLIST) {
				dropdowns.add(f);
			}
		}

		// for each dropdown field, find its parent field
		for (IField f : dropdowns) {
			List<IPickListValue> listValues = f.getPickListValues();
			int picklistParentValueId = -1;
			// take the parent picklist id from the first value that has one
			for (IPickListValue val : listValues) {
				if (val.getPicklistParentValueId() != 0) {
					picklistParentValueId = val.getPicklistParentValueId();
					break;
				}
			}

			// look for the picklist id of the parent in the other fields
			for (IField masterField : dropdowns) {
				List<IPickListValue> candidateMasterValues = masterField.getPickListValues();

				for (IPickListValue parentCandidate : candidateMasterValues) {
					if (parentCandidate.getPicklistId() == picklistParentValueId) {
						f.setParentField(masterField);
					}
				}
			}
		}
	}
	
	/**
	 * Works like parseItemWithTemplate but reads only node 0 and ignores any field nodes. It also
	 * never returns null.
	 */
	private IItemDetail parseItem(Element item_detail) {
		Result r = new Result(item_detail);
		IItemDetail idt = null;
		NodeList ndList = XmlUtils.getItemNodes(item_detail);

		if (ndList != null && ndList.getLength() > 0) {
			Element ele = (Element) ndList.item(0);
			idt = new ItemDetail(ele);
		}

		if (idt == null) {
			idt = new ItemDetail();
		}

		idt.setResult(r);
		return idt;
	}
	
	@Override
	public IItemDetail editItem(IItemDetail item) {
		return editItem(item.getItemId(), item.getItemType(), item.getIsWorkflowEdit());
	}
	
	@Override
	public IResult deleteItem(IItemDetail item) {
		return deleteItem(item.getItemId(), item.getItemType());
	}
	
	@Override
	public IResult deleteItem(int itemId, int itemType) {
		Element item_detail = WebServiceUtil.deleteItemData(itemId, itemType);
		return new Result(item_detail);
	}
	
	
	@Override
	public IResult cancelEdit(IItemDetail item) {
		return new Result(WebServiceUtil.cancelEditActionData(item.getLockId()));
	}

	@Override
	public synchronized void refreshItems() {
	    // With filters applied, each filterMap entry is sent as it is, and an entry of 0 drops
	    // that type locally. Without filters, 0 is sent for every type and all types are kept. For
	    // example, filterMap {5,0,-1,7} with filters applied sends 5,0,-1,7 and drops items of
	    // type 1.
	    boolean[] filterItems = new boolean[4];
	    String filter = "";
	    for(int i = 0; i < filterMap.length; i++) {
	      if(applyFilters) {
	        if(filterMap[i] == 0){
	          filterItems[i] = false;
	        } else {
	          filterItems[i] = true;
	        }
	        filter += filterMap[i] + ",";
	      } else {
	        filter += "0,";
	        filterItems[i] = true;
	      }
	    }
	    // This removes the trailing comma. filterMap needs one to four entries here: with none,
	    // this substring throws, and with more than four, the loop overruns filterItems.
	    filter = filter.substring(0, filter.length() - 1);
	    String fields = Joiner.on(",").join(fieldSet);
	    items = Lists.newArrayList();
	    currentProjectId = projectSelectionProvider.getCurrentProjectId();
	    // The sort argument is the field name, with DESC appended only when sorting descending on
	    // a non-empty field. For example, sortField Title sorted descending gives Title DESC.
	    Element ele = WebServiceUtil.getAllItemsData(currentProjectId, filter, searchValue, 
	        										 searchField, sortDescending && !sortField.equals("") ? sortField + " DESC" : sortField, 
	        										 fields);
	    
	    NodeList ndList = XmlUtils.getItemNodes(ele);
	    if (ndList != null && ndList.getLength() > 0) {
	      for (int i = 0; i < ndList.getLength(); i++) {
	        Element e = (Element) ndList.item(i);
	        IItemDetail idt = new ItemDetail(e);
	        // The item type indexes filterItems directly, so types must be 0 to 3; any other type
	        // throws ArrayIndexOutOfBoundsException.
	        if(filterItems[idt.getItemType()]) {
	          items.add(idt);
	        }
	      }
	    }
	}

	@Override
	public void setApplyFilters(boolean applyFilters) { ItemDetailService.applyFilters = applyFilters; }

	@Override
	public IItemDetail getItemByTypeAndId(int item_type, int id) {
		// Searches only the list loaded by the last refreshItems, and returns null when no cached
		// item matches both type and id.
		for(IItemDetail item : items) {
			if(item.getItemType() == item_type && item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void addReturnField(String field) {
		fieldSet.add(field);
		settings.saveReturnFields();
	}

	@Override
	public void removeReturnField(String field) {
		fieldSet.remove(field);
		settings.saveReturnFields();
	}

	@Override
	public Set<String> getReturnFields() { return fieldSet; }
	
	/**
	 * The given set itself becomes the shared field set, so later changes the caller makes to it
	 * show up in refreshItems.
	 */
	@Override
	public void setReturnFields(Set<String> returnFields) { ItemDetailService.fieldSet = returnFields; }

	@Override
	public void clearReturnFields() {
		// Unlike removeReturnField, this does not call settings.saveReturnFields.
		fieldSet = new HashSet<String>();
	}

	@Override
	public void setFilterMapEntry(int item_type, int mapEntry) {
		filterMap[item_type] = mapEntry;
	}

	@Override
	public void setSearchValue(String searchValue) {
		ItemDetailService.searchValue = searchValue;
	}

	@Override
	public void setSearchField(String searchField) {
		ItemDetailService.searchField = searchField;
	}

	@Override
	public void setSortField(String sortField) {
		// Choosing the current sort field again, ignoring case, flips the direction, while a new
		// field starts ascending. For example, Title, Title, Status gives Title ascending, then
		// Title descending, then Status ascending.
		if(ItemDetailService.sortField.equalsIgnoreCase(sortField)) {
			sortDescending = !sortDescending;
		} else {
			ItemDetailService.sortField = sortField;
			sortDescending = false;
		}
	}

	@Override
	public String getSortField() {
		return sortField;
	}

	@Override
	public boolean getSortDirection() {
		return sortDescending;
	}

	@Override
	public void setSortDirection(boolean sortDescending) {
		ItemDetailService.sortDescending = sortDescending;
	}

	@Override
	public List<IItemDetail> getItems() {
		// This re-initialises only when the list is null, and init then also resets the filters,
		// search and sort settings.
		if(items == null) 
			init();
		return items;
	}

	@Override
	public boolean getApplyFilters() {
		return applyFilters;
	}

	@Override
	public int getFilterByItemType(int item_type) {
		return filterMap[item_type];
	}
	
	@Override
	public String[] getFiltersAsArray() {
		return CollectionUtil.toStringArray(filterMap);
	}
	
	@Override
	public void setFiltersWithArray(String[] values) {
		filterMap = CollectionUtil.toIntArray(values);
	}

	@Override
	public void setCurrentProjectId(int currentProjectId) {
		ItemDetailService.currentProjectId = currentProjectId;	
	}

	@Override
	public void dispose() {
		// These fields are static, so disposing one instance clears them for all instances.
		// refreshItems then fails on the null filterMap until init runs again.
		filterMap = null;
		fieldSet = null;
		searchValue = null;
		searchField = null;
		sortField = null;
		
		super.dispose();
	}
}
