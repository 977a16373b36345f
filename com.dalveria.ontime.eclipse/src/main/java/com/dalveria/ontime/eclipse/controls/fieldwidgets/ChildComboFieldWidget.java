/*
 * Shows a pick-list combo whose choices depend on another combo. The field's pick-list values sit
 * in an observable list, and a computed list keeps only those whose parent value id matches the
 * picklist id of the parent combo's current selection. The combo viewer created by
 * ComboFieldWidget is switched to an observable content provider and fed that computed list, so
 * its items follow the parent selection.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.util.Pair;
import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;

public class ChildComboFieldWidget extends ComboFieldWidget {

	protected ComboViewer parentCombo;
	protected WritableList comboModel;
	
	public ChildComboFieldWidget(Composite aParent, IItemDetail anItem,
			IField aField, ComboViewer aParentCombo) {
		super(aParent, anItem, aField);
		
		parentCombo = aParentCombo;
		comboModel = new WritableList(aField.getPickListValues(), IPickListValue.class);
		// The observable content provider is needed so that the viewer refreshes when the computed
		// list changes.
		comboWidget.setContentProvider(new ObservableListContentProvider());
		final IObservableValue parentSelection = ViewersObservables.observeSingleSelection(parentCombo);
		// Only offer the values belonging to the value selected in the parent combo
		ComputedList filteredComboModel = new ComputedList() {
			
			// ComputedList recalculates when an observable read inside calculate changes.
			// Reading the parent's selection and iterating comboModel make them such dependencies.
			@Override
			protected List<IPickListValue> calculate() {
				List<IPickListValue> values = Lists.newArrayList();
				IPickListValue parentValue = (IPickListValue)parentSelection.getValue();
				// With no parent selection no children are offered.
				if (parentValue == null)
					return values;
				
				for (Object item : comboModel)
				{
					// Example: if the parent selection's picklist id is 7, children whose parent
					// value ids are 7, 7 and 3 leave two entries.
					if (((IPickListValue)item).getPicklistParentValueId() == parentValue.getPicklistId()) {
						values.add((IPickListValue)item);
					}
				}
				return values;
			}
		};
		comboWidget.setInput(filteredComboModel);
	}

	@Override
	public List<Pair<String, String>> getNewValueMappings() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean checkRequired() {
		return false;
	}

}
