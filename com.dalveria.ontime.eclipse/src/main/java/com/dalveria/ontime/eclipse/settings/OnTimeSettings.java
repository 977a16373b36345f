/*
 * Stores the OnTime views' UI state in an Eclipse IDialogSettings tree. Most values nest under a
 * section for the current server site, then one for the current username, then one per table, and
 * each section is created the first time it is reached. Save methods write values under fixed
 * keys, and restore methods read them back with a default when the key is absent. Several restore
 * methods also push the value into the item detail service or into a command's toggle state. User
 * profiles sit in their own top-level section, outside the server and user nesting.
 */
package com.dalveria.ontime.eclipse.settings;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ItemDetailsTable;
import com.dalveria.ontime.eclipse.handlers.FilterItemsHandler;
import com.dalveria.ontime.eclipse.services.OnTimeSelectionProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.CollectionUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.services.ISourceProviderService;

public class OnTimeSettings {

	/**
	 * The item table's section is named by the fully qualified ItemDetailsTable class name.
	 */
	private static final String SECTION_ITEM_TABLE = ItemDetailsTable.class.getName();

	private final static String TAG_VISIBLE_COLUMNS = "visibleColumns";
	private final static String TAG_RETURN_FIELDS = "returnFields";
	private final static String TAG_SORT_FIELD = "sortField";
	private final static String TAG_SORT_DIRECTION = "sortDirection";
	private final static String TAG_FILTERS = "filters";
	private final static String TAG_COLUMN_ORDER = "columnOrder";
	private final static String TAG_SEARCH_BOX_HISTORY = "searchBoxHistory";
	private final static String TAG_QUICK_FILTER = "quickFilter";
	private final static String TAG_PROJECT_COMBO_ID = "projectComboId";
	private final static String TAG_COLUMN_WIDTHS = "columnWidths";
	private final static String TAG_APPLY_FILTERS = "applyFilters";
	private final static String TAG_SHOW_PROJECT_TREE = "showProjectTree";
	private final static String TAG_USER_PROFILES = "userProfiles";

	/**
	 * Field initializers run before the constructor body, so this service is already set when the
	 * constructor looks up the provider.
	 */
	private ISourceProviderService sourceProviderService = OnTimePlugin.getDefault().getWorkbench().getService(ISourceProviderService.class);
	private OnTimeSelectionProvider projectSelectionProvider;

	private final IDialogSettings settings;

	public OnTimeSettings(final IDialogSettings settings){
		this.settings = settings;
		// The provider is looked up by its variable name and cast, so a provider of a different
		// type registered under that name would throw ClassCastException here.
		projectSelectionProvider = (OnTimeSelectionProvider) sourceProviderService.getSourceProvider("com.dalveria.ontime.eclipse.variables.currentproject");
	}

	public IDialogSettings getItemTableSection(){
		return getUserServerSection(SECTION_ITEM_TABLE);
	}

	public IDialogSettings getTableSection(final String tableSection){
		return getUserServerSection(tableSection);
	}

	/**
	 * Gets the named section under the current user's section, adding it if absent. The same table
	 * name therefore keeps separate values for each server and username pair.
	 */
	public IDialogSettings getUserServerSection(final String tableSection){
		IDialogSettings section = getUserSection().getSection(tableSection);
		if (section == null){
			section = getUserSection().addNewSection(tableSection);
		}
		return section;
	}

	public void addUserServerSection(final IDialogSettings section){
		getUserSection().addSection(section);
	}

	/**
	 * The username is read from the session on every call, so the section follows whichever
	 * profile is active at that moment.
	 */
	public IDialogSettings getUserSection(){
		String username = ServiceUtil.getOnTimeSessionService().getUserProfile().getUsername();
		IDialogSettings section = getServerSection().getSection(username);
		if (section == null){
			section = getServerSection().addNewSection(username);
		}
		return section;
	}

	/**
	 * The stripped site of the current profile is the top-level key, so settings for different
	 * servers never share a section.
	 */
	public IDialogSettings getServerSection(){
		String server = ServiceUtil.getOnTimeSessionService().getUserProfile().getSiteStripped();
		IDialogSettings section = settings.getSection(server);
		if (section == null){
			section = settings.addNewSection(server);
		}
		return section;
	}

	/**
	 * This section hangs directly off the root settings, so saved profiles are visible whichever
	 * server or user is active.
	 */
	public IDialogSettings getUserProfileSection(){
		IDialogSettings section = settings.getSection(UserProfile.class.getName());
		if (section == null){
			section = settings.addNewSection(UserProfile.class.getName());
		}
		return section;
	}

	public void addSection(final IDialogSettings section){
		settings.addSection(section);
	}

	public void loadItemTableSettings(final ItemDetailsTable table){
	}

	/**
	 * IDialogSettings arrays hold strings, so the widths are converted to text before storing.
	 */
	public void saveTableColumnWidths(final String table, final int[] widths){
		getTableSection(table).put(TAG_COLUMN_WIDTHS, CollectionUtil.toStringArray(widths));
	}

	/**
	 * Returns the stored widths only when their count matches columnCount; otherwise every entry
	 * is -1. Example: four stored widths with columnCount 5 gives five -1 values, and those
	 * overwrite the stale entry. When nothing is stored, the -1 values are returned without
	 * saving.
	 */
	public int[] restoreTableColumnWidths(final String table, final int columnCount){
		int[] widths;
		IDialogSettings section = getTableSection(table);
		if (section.getArray(TAG_COLUMN_WIDTHS) != null){
			widths = CollectionUtil.toIntArray(section.getArray(TAG_COLUMN_WIDTHS));
			if (widths.length != columnCount){
				widths = new int[columnCount];
				Arrays.fill(widths, -1);
				saveTableColumnWidths(table, widths); //store the default values
			}
		} else {
			widths = new int[columnCount];
			Arrays.fill(widths, -1);
		}
		return widths;
	}

	/**
	 * Read, modify and write: column must be in 0..columnCount-1 or the assignment throws.
	 * Example: columnCount 3, column 1, width 80 and nothing stored saves {-1, 80, -1}.
	 */
	public void updateTableColumnWidth(final String table, final int columnCount, final int column, final int width){
		int[] widths = restoreTableColumnWidths(table, columnCount);
		widths[column] = width;
		saveTableColumnWidths(table, widths);
	}

	public void saveItemTableSettings(){
	}

	public void clearItemTableSettings(){
	}

	public void setItemTableSortField(final String sortField){}

	public void saveItemSearchBoxHistory(String[] history){
		getItemTableSection().put(TAG_SEARCH_BOX_HISTORY, history);
	}

	/**
	 * Returns an empty array rather than null when no history has been saved.
	 */
	public String[] restoreItemSearchBoxHistory(){
		String[] history = new String[0];
		IDialogSettings section = getItemTableSection();
		if (section.getArray(TAG_SEARCH_BOX_HISTORY) != null) history = section.getArray(TAG_SEARCH_BOX_HISTORY);
		return history;
	}

	public void saveItemQuickFilter(String quickFilter){
		getItemTableSection().put(TAG_QUICK_FILTER, quickFilter);
	}

	public String restoreItemQuickFilter(){
		String quickFilter = "";
		IDialogSettings section = getItemTableSection();
		if (section.get(TAG_QUICK_FILTER) != null) quickFilter = section.get(TAG_QUICK_FILTER);
		return quickFilter;
	}

	public void saveSelectedProject(int projectId){
		getItemTableSection().put(TAG_PROJECT_COMBO_ID, projectId);
	}

	/**
	 * Returns 0 when nothing is stored; getInt throws NumberFormatException if the stored text is
	 * not an integer.
	 */
	public int restoreSelectedProject(){
		int projectId = 0;
		IDialogSettings section = getItemTableSection();
		if (section.get(TAG_PROJECT_COMBO_ID) != null) projectId = section.getInt(TAG_PROJECT_COMBO_ID);
		return projectId;
	}

	/**
	 * Applies the restored flag, false when absent, to CommandUtil and to the toggle state of the
	 * show/hide command, so the checked state of the menu item matches the stored value.
	 */
	public void restoreShowProjectTree(){
		boolean showProjectTree = false;
		IDialogSettings section = getItemTableSection();
		if (section.get(TAG_SHOW_PROJECT_TREE) != null) showProjectTree = section.getBoolean(TAG_SHOW_PROJECT_TREE);
		CommandUtil.getInstance().setShowProjectTree(showProjectTree);
		CommandUtil.getInstance().getCommand("com.dalveria.ontime.eclipse.commands.ShowHideProjectTree")
		.getState("org.eclipse.ui.commands.toggleState")
		.setValue(showProjectTree);
	}

	public void saveShowProjectTree(final boolean showProjectTree){
		getItemTableSection().put(TAG_SHOW_PROJECT_TREE, showProjectTree);
	}

	/**
	 * Sets the flag, false when absent, on the item detail service and on the filter command's
	 * toggle state, keeping the two in step.
	 */
	public void restoreApplyFilters(){
		boolean applyFilters = false;
		IDialogSettings section = getItemTableSection();
		if (section.get(TAG_APPLY_FILTERS) != null) applyFilters = section.getBoolean(TAG_APPLY_FILTERS);
		ServiceUtil.getItemDetailService().setApplyFilters(applyFilters);
		CommandUtil.getInstance().getCommand(FilterItemsHandler.ID).getState("org.eclipse.ui.commands.toggleState").setValue(applyFilters);
	}

	public void saveApplyFilters(boolean applyFilters){
		getItemTableSection().put(TAG_APPLY_FILTERS, applyFilters);
	}

	public void saveFilters() {
		getItemTableSection().put(TAG_FILTERS, ServiceUtil.getItemDetailService().getFiltersAsArray());
	}

	/**
	 * When no filters are stored, the service's current filters are left as they are.
	 */
	public void restoreFilters() {
		IDialogSettings section = getItemTableSection();
		if (section.getArray(TAG_FILTERS) != null)
			ServiceUtil.getItemDetailService().setFiltersWithArray(section.getArray(TAG_FILTERS));
	}

	/**
	 * Returns null, not an empty array, when no order is stored, so callers must check for null.
	 */
	public int[] restoreColumnOrder(){
		int[] columnOrder = null;
		IDialogSettings section = getItemTableSection();
		if (section.getArray(TAG_COLUMN_ORDER) != null)
			columnOrder = CollectionUtil.toIntArray(section.getArray(TAG_COLUMN_ORDER));
		return columnOrder;
	}

	public void saveColumnOrder(int[] columnOrder){
		getItemTableSection().put(TAG_COLUMN_ORDER, CollectionUtil.toStringArray(columnOrder));
	}

	/**
	 * Returns a new mutable HashSet, empty when nothing is stored, so the add and remove methods
	 * below can change it. Duplicate stored names collapse into one entry.
	 */
	public Set<String> restoreVisibleColumns(){
		IDialogSettings section = getItemTableSection();
		Set<String> visibleColumns = new HashSet<String>();
		if (section.getArray(TAG_VISIBLE_COLUMNS) != null){
			visibleColumns = new HashSet<String>(Arrays.asList(section.getArray(TAG_VISIBLE_COLUMNS)));
		}
		return visibleColumns;
	}

	public void saveVisibleColumns(Set<String> visibleColumns){
		getItemTableSection().put(TAG_VISIBLE_COLUMNS, visibleColumns.toArray(new String[0]));
	}

	/**
	 * Each change reloads the stored set, updates it and writes it back, then returns the updated
	 * set.
	 */
	public Set<String> addVisibleColumn(String columnName){
		Set<String> visibleColumns = restoreVisibleColumns();
		visibleColumns.add(columnName);
		saveVisibleColumns(visibleColumns);
		return visibleColumns;
	}

	public Set<String> removeVisibleColumn(String columnName){
		Set<String> visibleColumns = restoreVisibleColumns();
		visibleColumns.remove(columnName);
		saveVisibleColumns(visibleColumns);
		return visibleColumns;
	}

	public boolean isVisibleColumn(String columnName){
		Set<String> visibleColumns = restoreVisibleColumns();
		return visibleColumns.contains(columnName);
	}

	/**
	 * Each profile is stored as its toString text and rebuilt through the UserProfile(String)
	 * constructor in restoreUserProfiles, so the two formats must stay matched. Unlike the other
	 * save methods, this one forces the dialog settings to be written out at once.
	 */
	public void saveUserProfiles(final List<UserProfile> profiles){
		IDialogSettings section = getUserProfileSection();
		String[] profileStrings = new String[profiles.size()];
		for (int i = 0; i < profileStrings.length; i ++){
			profileStrings[i] = profiles.get(i).toString();
		}
		section.put(TAG_USER_PROFILES, profileStrings);
		OnTimePlugin.getDefault().forceSaveDialogSettings();
	}

	/**
	 * Returns an empty list when no profiles are stored; both branches return the same list
	 * instance.
	 */
	public List<UserProfile> restoreUserProfiles(){
		IDialogSettings section = getUserProfileSection();
		List<UserProfile> profiles = Lists.newArrayList();
		if (section.getArray(TAG_USER_PROFILES) != null){
			String[] profileStrings = section.getArray(TAG_USER_PROFILES);
			for (String profileString : profileStrings){
				UserProfile profile = new UserProfile(profileString);
				profiles.add(profile);
			}
			return profiles;
		} else {
			return profiles;
		}
	}

	/**
	 * Besides returning the field, this sets it on the item detail service, using "" when none is
	 * stored.
	 */
	public String restoreSortField(){
		IDialogSettings section = getItemTableSection();
		String sortField = "";
		if (section.get(TAG_SORT_FIELD) != null) sortField = section.get(TAG_SORT_FIELD);
		ServiceUtil.getItemDetailService().setSortField(sortField);
		return sortField;
	}

	/**
	 * Defaults to false when absent and, like restoreSortField, sets the value on the service.
	 */
	public boolean restoreSortDirection(){
		IDialogSettings section = getItemTableSection();
		boolean sortDirection = false;
		if (section.get(TAG_SORT_DIRECTION) != null) sortDirection = section.getBoolean(TAG_SORT_DIRECTION);
		ServiceUtil.getItemDetailService().setSortDirection(sortDirection);
		return sortDirection;
	}

	/**
	 * Saves both sort field and direction from the service in one call; they are restored
	 * separately by the two methods above.
	 */
	public void saveSortField(){
		IDialogSettings section = getItemTableSection();
		section.put(TAG_SORT_FIELD, ServiceUtil.getItemDetailService().getSortField());
		section.put(TAG_SORT_DIRECTION, ServiceUtil.getItemDetailService().getSortDirection());
	}

	/**
	 * Return fields are replaced only when a stored array exists. The service's fields are cleared
	 * first, so only the stored set remains.
	 */
	public void restoreReturnFields(){
		IDialogSettings section = getItemTableSection();
		if (section.getArray(TAG_RETURN_FIELDS) != null){
			ServiceUtil.getItemDetailService().clearReturnFields();
			Set<String> returnFields = new HashSet<String>(Arrays.asList(section.getArray(TAG_RETURN_FIELDS)));
			ServiceUtil.getItemDetailService().setReturnFields(returnFields);
		}
	}

	/**
	 * The service's current return fields are written as an array, which restoreReturnFields turns
	 * back into a set.
	 */
	public void saveReturnFields(){
		getItemTableSection().put(TAG_RETURN_FIELDS, ServiceUtil.getItemDetailService().getReturnFields().toArray(new String[0]));
	}
}
