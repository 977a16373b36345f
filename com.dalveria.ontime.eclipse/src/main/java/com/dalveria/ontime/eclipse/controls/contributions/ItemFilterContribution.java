/*
 * Places a down-arrow button in a workbench toolbar that pops up one filter submenu per item type:
 * defects, features, tasks and incidents. Each submenu starts with Show all and Hide all radio
 * entries, which store filter id -1 and 0, followed by the saved filters from the filter service.
 * Choosing an entry records the filter for its item type in the item detail service, saves the
 * settings, and refreshes the item table when filters are applied. A LoggedInListener drives the
 * rest: login builds the submenus and enables the button, and logout disposes the built entries
 * and disables it.
 */
package com.dalveria.ontime.eclipse.controls.contributions;

import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.listeners.LoggedInListener;
import com.dalveria.ontime.eclipse.model.IFilter;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class ItemFilterContribution extends WorkbenchWindowControlContribution {

	private Composite parent;
	/**
	 * Recreated by fillFilters on each login. Positions 0 and 1 hold Show all and Hide all, and
	 * saved filters are inserted from position 2.
	 */
	private Menu defectsFiltersMenu, featuresFiltersMenu, tasksFiltersMenu, incidentsFiltersMenu;
	private Menu filterMenu;
	private Button filterItemArrowBtn;
	private OnTimeSettings settings;
	
	public ItemFilterContribution(){
        super();
    }
	
	public ItemFilterContribution(String id) {
		super(id);
	}
	
	// login/logout listeners
	Runnable loginRunnable = new Runnable() {
		// fillFilters must come first, because it creates the four submenus that the
		// fillFiltersMenu calls append to. It uses the parent and popup menu set by createControl.
		@Override
		public void run() {
			// load filters items
			fillFilters(parent);
			
			// load full filter menus
			fillFiltersMenu(defectsFiltersMenu, Globals.DEFECT);
			fillFiltersMenu(featuresFiltersMenu, Globals.FEATURE);
			fillFiltersMenu(tasksFiltersMenu, Globals.TASK);
			fillFiltersMenu(incidentsFiltersMenu, Globals.INCIDENT);
			// enable button
			updateEnabledState(true);
			
		}
	};
	Runnable logoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Saved-filter entries are disposed first, then every cascade entry of the popup, so
			// the next login rebuilds the popup from scratch.
			clearFilters();
			updateEnabledState(false);
		}
		
	};
	LoggedInListener loggedInListener = new LoggedInListener(loginRunnable, logoutRunnable);

	@Override
	protected Control createControl(final Composite parent) {
		settings = OnTimePlugin.getDefault().getSettings();
		this.parent = parent;
		
		final ToolBar toolBar = new ToolBar(parent, SWT.NONE);
		ToolItem separatorIt = ControlFactory.createToolbarSeparator(toolBar);
		
		this.filterItemArrowBtn = new Button(toolBar, SWT.ARROW | SWT.DOWN);
		filterItemArrowBtn.setSize(13, SWT.DEFAULT);
		// Disabled until the login runnable enables it.
		filterItemArrowBtn.setEnabled(false);
		// The separator tool item hosts the button as its control, so it is sized to the button's
		// width.
		separatorIt.setWidth(filterItemArrowBtn.getSize().x);
		separatorIt.setControl(filterItemArrowBtn);

		// The popup is created empty; its entries are added at each login and disposed at each
		// logout.
		this.filterMenu = new Menu(parent.getShell(), SWT.POP_UP);
		
		filterItemArrowBtn.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event e) {
				Rectangle rect = filterItemArrowBtn.getBounds();
				// Menu locations are in display coordinates, hence the toDisplay conversion before
				// setLocation.
				Point menuLocation = filterItemArrowBtn.toDisplay(rect.x, rect.y + rect.height);
				filterMenu.setLocation(menuLocation);
				filterMenu.setVisible(true);
			}
		});
		
		return toolBar;
	}
	
	@Override
	public void dispose() {
		loggedInListener.dispose();
		super.dispose();
	}
	
	public void updateEnabledState(boolean loggedIn) {
		// The change is applied only when ValidationUtil.isNotNullDisposed accepts the button.
		if(ValidationUtil.isNotNullDisposed(filterItemArrowBtn))
			filterItemArrowBtn.setEnabled(loggedIn);
	}
	
	/**
	 * Each filter is inserted at position 2, right after Show all and Hide all, so the service's
	 * order ends up reversed: filters A, B, C give Show all, Hide all, C, B, A. The entry whose id
	 * equals the item type's current filter starts checked.
	 */
	private void fillFiltersMenu(Menu menu, final int itemType) {
		for(final IFilter f:ServiceUtil.getFilterService().getFilters(itemType)){
			MenuItem filterItem = new MenuItem(menu, SWT.RADIO, 2);
			filterItem.setText(f.getFilterName());
			if(ServiceUtil.getItemDetailService().getFilterByItemType(itemType) == f.getFilterId())
				filterItem.setSelection(true);
			filterItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					// Radio items also fire Selection when they lose the check, so only the newly
					// checked entry applies its filter.
					if (((MenuItem) e.widget).getSelection()) {
						addItemTableFilter(itemType,f.getFilterId());
					}
				}
			});
		}
	}
	
	/**
	 * Start index 2 keeps Show all and Hide all in each submenu, while 0 on the popup clears all
	 * of its entries.
	 */
	private void clearFilters() {
		clearFilterMenu(defectsFiltersMenu, 2);
		clearFilterMenu(featuresFiltersMenu, 2);
		clearFilterMenu(tasksFiltersMenu, 2);
		clearFilterMenu(incidentsFiltersMenu, 2);
		
		clearFilterMenu(filterMenu, 0);
	}
	
	private void clearFilterMenu(Menu menu, int startIndex) {
		if(ValidationUtil.isNotNullDisposed(menu)) {
			// getItems returns a snapshot, so disposing items while looping does not shift the
			// array being walked.
			MenuItem[] menuItems = menu.getItems();
			for (int i = startIndex; i < menuItems.length; i++) {
				menuItems[i].dispose();
			}
		}
	}
	
	/**
	 * The filter id is stored per item type before settings.saveFilters persists it. The table is
	 * refreshed only when the item detail service reports that filters are applied.
	 */
	private void addItemTableFilter(int itemType, int filterId) {
        ServiceUtil.getItemDetailService().setFilterMapEntry(itemType, filterId);
        settings.saveFilters();
        if(ServiceUtil.getItemDetailService().getApplyFilters()) {
            ((OntimeView) CommandUtil.getInstance().getSite().getPart()).items.refreshTableControl();
        }
    }
	/**
	 * Labels come from the session's item type: its plural name after Show all or Hide all, and
	 * its singular name before Filters.
	 */
	private String getShowAllString(int itemType) {
		return "Show all " + ServiceUtil.getOnTimeSessionService().getItemType(itemType).getPlural();
	}
	
	private String getHideAllString(int itemType) {
		return "Hide all " + ServiceUtil.getOnTimeSessionService().getItemType(itemType).getPlural();
	}
	
	private String getFiltersString(int itemType) {
		return ServiceUtil.getOnTimeSessionService().getItemType(itemType).getSingular() + " Filters";
	}

	/**
	 * Builds the four cascade entries of the popup in the order defect, feature, task, incident,
	 * each with a new drop-down submenu of Show all and Hide all. parent supplies only the shell
	 * that owns the submenus.
	 */
	private Menu fillFilters(Composite parent) {
			int i=0;
			MenuItem filterItem = new MenuItem(filterMenu, SWT.CASCADE, i++);
			filterItem.setText(getFiltersString(Globals.DEFECT));
			
			
			int x = 0;
			defectsFiltersMenu = new Menu(parent.getShell(), SWT.DROP_DOWN);
				// Show all items
				MenuItem miShowAll = new MenuItem(defectsFiltersMenu, SWT.RADIO, x++);
				miShowAll.setText(getShowAllString(Globals.DEFECT));
				miShowAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.DEFECT, -1);
					}
				});
				// The current filter of the item type picks the checked entry: -1 checks Show all
				// and 0 checks Hide all, while matching saved filter ids are checked by
				// fillFiltersMenu instead.
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.DEFECT) == -1)
					miShowAll.setSelection(true);
				// Hide all items
				MenuItem miHideAll = new MenuItem(defectsFiltersMenu, SWT.RADIO, x++);
				miHideAll.setText(getHideAllString(Globals.DEFECT));
				miHideAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.DEFECT,0);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.DEFECT) == 0)
					miHideAll.setSelection(true);
		
			filterItem.setMenu(defectsFiltersMenu);
			
			
			MenuItem filterItem2 = new MenuItem(filterMenu, SWT.CASCADE, i++);
			filterItem2.setText(getFiltersString(Globals.FEATURE));
			
			
			int y = 0;
			featuresFiltersMenu = new Menu(parent.getShell(), SWT.DROP_DOWN);
				// Show all items
				MenuItem miFeatureShowAll = new MenuItem(featuresFiltersMenu, SWT.RADIO, y++);
				miFeatureShowAll.setText(getShowAllString(Globals.FEATURE));
				miFeatureShowAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.FEATURE,-1);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.FEATURE) == -1)
					miFeatureShowAll.setSelection(true);
				// Hide all items
				MenuItem miFeatureHideAll = new MenuItem(featuresFiltersMenu, SWT.RADIO, y++);
				miFeatureHideAll.setText(getHideAllString(Globals.FEATURE));
				miFeatureHideAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.FEATURE,0);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.FEATURE) == 0) 
					miFeatureHideAll.setSelection(true);
			filterItem2.setMenu(featuresFiltersMenu);
			
			MenuItem filterItem3 = new MenuItem(filterMenu, SWT.CASCADE, i++);
			filterItem3.setText(getFiltersString(Globals.TASK));
			
			
			int z = 0;
			tasksFiltersMenu = new Menu(parent.getShell(), SWT.DROP_DOWN);
				// Show all items
				MenuItem miTaskShowAll = new MenuItem(tasksFiltersMenu, SWT.RADIO, z++);
				miTaskShowAll.setText(getShowAllString(Globals.TASK));
				miTaskShowAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.TASK,-1);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.TASK) == -1)
					miTaskShowAll.setSelection(true);
				// Hide all items
				MenuItem miTaskHideAll = new MenuItem(tasksFiltersMenu, SWT.RADIO, z++);
				miTaskHideAll.setText(getHideAllString(Globals.TASK));
				miTaskHideAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.TASK,0);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.TASK) == 0) 
					miTaskHideAll.setSelection(true);
			filterItem3.setMenu(tasksFiltersMenu);
			
			// i is 3 here after the three earlier increments; it is not advanced because no entry
			// follows.
			MenuItem filterItem4 = new MenuItem(filterMenu, SWT.CASCADE, i);
			filterItem4.setText(getFiltersString(Globals.INCIDENT));
			
			int j = 0;
			incidentsFiltersMenu = new Menu(parent.getShell(), SWT.DROP_DOWN);
				// Show all items
				MenuItem miIncidentShowAll = new MenuItem(incidentsFiltersMenu, SWT.RADIO, j++);
				miIncidentShowAll.setText(getShowAllString(Globals.INCIDENT));
				miIncidentShowAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.INCIDENT,-1);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.INCIDENT) == -1)
					miIncidentShowAll.setSelection(true);
				// Hide all items
				MenuItem miIncidentHideAll = new MenuItem(incidentsFiltersMenu, SWT.RADIO, j++);
				miIncidentHideAll.setText(getHideAllString(Globals.INCIDENT));
				miIncidentHideAll.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						addItemTableFilter(Globals.INCIDENT,0);
					}
				});
				if(ServiceUtil.getItemDetailService().getFilterByItemType(Globals.INCIDENT) == 0)
					miIncidentHideAll.setSelection(true);
			filterItem4.setMenu(incidentsFiltersMenu);
			
		return filterMenu;
	}
}
