package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.impl.PickListValue;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.services.impl.TimeUnitTypeService;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.RegistryUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JRootPane;

import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.nebula.widgets.formattedtext.NumberFormatter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Static builders that add a field's label and then its control to a grid composite. The label
 * comes first so the control lands in the next cell, and each control is disabled when the field
 * is not editable.
 */
public class FieldControlFactory extends ControlFactory
{
   public static Label createFieldLabel(Composite composite, IField field)
   {
      // Field types 4 and 7 get no label, so callers must accept a null return.
      Label lb = null;
      // We don't yet support creating of label 
      if ((field.getFieldType() != IField.FIELD_HTML_EDITOR) && (field.getFieldType() != 7))
      {
         // Notice we could not use GridData.BEGINNING here
         // because for multiline control, the label is in
         // middle rigth
         lb = createLabel(composite, field.getFieldLabel() + ":", SWT.RIGHT);
         
         if (field.isRequired())
         {
            // Required fields are marked only by font; the label text is the same as for optional
            // ones.
            lb.setFont(RegistryUtil.getFont("FONT_REQUIRED_FIELD"));
         }
         
         applyGridData(lb, 1);
      }
      
      return lb;
   }
   
   public static ComboViewer createPickListField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);
      
      // -1 means no default was found; every lookup below also returns -1 on no match.
      int index = -1;
      // for picklist fields, the default value is just simply a string
      if (field.getDefaultValue() != null)
      {
         // "-101" is resolved by display text "Administrator", not by id.
         if (field.getDefaultValue().equals("-101"))
         {
            index = field.indexOfPickListString("Administrator");
         }
         else if (field.isCustomField())
         {
            // Custom fields hold their default as display text and built-in fields hold it as an
            // id, hence the two lookups.
            index = field.indexOfPickListString(field.getDefaultValue());
         }
         else
         {
            index = field.indexOfPickListId(field.getDefaultValueId());
         }
      }
      
      // Pick list is allowed to be NULL, so add one empty optin as first item of combo)
		List<IPickListValue> values = Lists.newArrayList();
		// The blank entry at position 0 lets the user pick no value, and it shifts every list
		// index by one.
		values.add(new PickListValue());
      values.addAll(field.getPickListValues());
		// index + 1 skips past the blank entry, so a missing default (-1) becomes 0 and selects
		// the blank item.
		ComboViewer comboViewer = ControlFactory.createComboViewer(composite, new GenericContentProvider(), values, index + 1);
      
      Combo combo = comboViewer.getCombo();
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }
      
      applyGridData(combo, comboSize);
      return comboViewer;
   }
   
   public static ComboViewer createWorkflowPickListField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);
      
      int index = -1;
      // for picklist fields, the default value is just simply a string
      if (field.getDefaultValue() != null)
      {
         if (field.getDefaultValue().equals("-101"))
         {
            index = field.indexOfPickListString("Administrator");
         }
         else if (field.isCustomField())
         {
            index = field.indexOfPickListString(field.getDefaultValue());
         }
         else
         {
            index = field.indexOfPickListId(field.getDefaultValueId());
         }
      }
      
		// This list has no blank entry, so the index is passed unshifted and a missing default
		// stays -1.
		List<IPickListValue> values = Lists.newArrayList();
      values.addAll(field.getPickListValues());
		ComboViewer comboViewer = ControlFactory.createComboViewer(composite, new GenericContentProvider(), values, index);
      
      Combo combo = comboViewer.getCombo();
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }
      
      applyGridData(combo, comboSize);
      return comboViewer;
   }
   
   public static ComboViewer createChildPickListField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);
      
      // The parent field's widget must already exist as a ComboViewer in slot 0; otherwise this
      // cast or the lookup fails.
      final ComboViewer parent = (ComboViewer)field.getParentField().getFieldWidget(0);
		final WritableList picklistModel = new WritableList(field.getPickListValues(), IPickListValue.class);
		// Observing the parent selection makes the computed list recalculate whenever the parent
		// choice changes.
		final IViewerObservableValue parentVal = ViewersObservables.observeSingleSelection(parent);
		@SuppressWarnings("unchecked")
		IObservableList filteredList =
		// OnTime filters picklist values child by parent picklist, and always create a default value as
		// first one in the picklist drop down list
      new ComputedList()
		{
			@Override
			protected List<IPickListValue> calculate()
			{
				List<IPickListValue> filteredItems = Lists.newArrayList();
				// add a defaulted empty item first
				filteredItems.add(new PickListValue());
				
				// Reading parentVal inside calculate() is what makes it a tracked dependency of
				// the computed list.
				IPickListValue parentvalue = (IPickListValue)parentVal.getValue();
				// With no parent selected, only the blank entry is offered.
				if (parentvalue == null)
					return filteredItems;
				
				for (Object item : picklistModel)
				{
					IPickListValue it = (IPickListValue)item;
               // A parent id of 0 marks a value that is shown under every parent.
               if (it.getPicklistParentValueId() == 0 || it.getPicklistParentValueId() == parentvalue.getPicklistId())
					{
						filteredItems.add(it);
					}
				}
				
				return filteredItems;
			}
		};
		
      // The index is looked up in the filtered list, so it already counts the blank entry and
      // reflects the parent selection at construction time.
      int index = -1;
      if (field.getDefaultValue() != null)
      {
         if (field.getDefaultValue().equals("-101"))
         {
            index = indexOfPickListString(filteredList, "Administrator");
         }
         else if (field.isCustomField())
         {
            index = indexOfPickListString(filteredList, field.getDefaultValue());
         }
         else
         {
            index = indexOfPickListId(filteredList, field.getDefaultValueId());
         }
      }
		
		ComboViewer comboViewer = 
		      ControlFactory.createChildComboViewer(composite, new ObservableListContentProvider(), filteredList, index);
      
      Combo combo = comboViewer.getCombo();
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }
      
      applyGridData(combo, comboSize);
      return comboViewer;
   }
   
	/**
	 * Returns the first case-insensitive match of the display text, or -1. Entries whose text is
	 * null are skipped.
	 */
	static public int indexOfPickListString(IObservableList list, String picklist)
	{
		int index = -1;
		for (int i = 0; i < list.size(); i ++)
		{
			IPickListValue value = (IPickListValue)list.get(i);
         
         if (value.getPicklistValue() != null && value.getPicklistValue().equalsIgnoreCase(picklist))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
   
   /**
    * Returns the first entry with this id, or -1 when none matches.
    */
   public static int indexOfPickListId(IObservableList list, int id)
	{
		int index = -1;
		for (int i = 0; i < list.size(); i ++)
		{
			if (((IPickListValue)list.get(i)).getPicklistId() == id)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

   public static CheckboxTableViewer createMultiSelectField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);
      
      // a multi-select is actually a table with checkborx, which enable user select more than on choice
		CheckboxTableViewer checkboxTableViewer = 
		      ControlFactory.createCheckboxTableViewer(composite, new GenericContentProvider<IPickListValue>(), field.getPickListValues());

      // set default value if there's any specified
		if (field.getDefaultValue() != null && !field.getDefaultValue().equals(""))
		{
			// A multi-select default is a comma-separated list of display texts. Each part is
			// compared exactly, spaces included, so "A,B" checks A and B, while in "A, B" the
			// second part is " B".
			Set<String> set = new HashSet<String>(Arrays.asList(field.getDefaultValue().split(",")));
         for (IPickListValue value : field.getPickListValues())
         {
				if (set.contains(value.getPicklistValue()))
            {
					checkboxTableViewer.setChecked(value, true);
            }
         }
      }

      Table table = checkboxTableViewer.getTable();
      if (!field.isEditable())
      {
         table.setEnabled(false);
      }

		applyGridData(table, comboSize, 53 - 14);
      return checkboxTableViewer;
   }
   
   public static ProjectComboBox createProjectComboField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);
      
      // get all projects
      int index = -1;
      // The first item is always dropped, so the list needs at least one entry; subList(1, 0) on
      // an empty list throws.
      List<ProjectReleaseListPair> projectList = ServiceUtil.getProjectService().getProjectReleaseList();
      // ignore the first item, this is the place holder of "All" for project-and-release dialog
      projectList = projectList.subList(1, projectList.size());
      if (field.getDefaultValue() != null)
      {
         // The index points into the trimmed list, which goes to the combo unchanged.
         for (int i = 0; i < projectList.size(); i ++)
         {
            ProjectReleaseListPair pair = projectList.get(i);
            // for a simplified purpose, default value is just id for project combo
            if (pair.getId() == field.getDefaultValueId())
            {
               index = i;
               break;
            }
         }
      }
      
      // need special combo (instead of using one from Ontime core share) for project list because in the viewers list,
      // we need the model to store both id and project name
      ProjectComboBox projectComboBox = new ProjectComboBox(composite);
      projectComboBox.refreshModelProvider(projectList);
      Combo combo = projectComboBox.getCombo();
      // Combo.select ignores -1, which leaves the combo with nothing selected.
      combo.select(index);
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }

      applyGridData(combo, comboSize);
      return projectComboBox;
   }

   public static ProjectComboBox createReleaseComboField(Composite composite, IField field, int comboSize)
   {
      // create field label
      createFieldLabel(composite, field);

      // get all releases
      int index = -1;
      
      //Find a better way to get the correct release values for a new entity based on the associated project. 
      ServiceUtil.getReleaseService().clearProjectReleaseCache();
      
      // The cache is cleared first so this list is fetched afresh, not served from an earlier
      // load.
      List<ProjectReleaseListPair> projectList = ServiceUtil.getReleaseService().getProjectReleaseList();
      // ignore the first item, this is the place holder of "All" for project-and-release dialog
      projectList = projectList.subList(1, projectList.size());
      if (field.getDefaultValue() != null)
      {
         for (int i = 0; i < projectList.size(); i ++)
         {
            ProjectReleaseListPair pair = projectList.get(i);
            // for a simplified purpose, default value is just id for release combo
            if (pair.getId() == field.getDefaultValueId())
            {
               // i + 1 accounts for the blank pair that is placed ahead of these releases below.
               index = i + 1;
               break;
            }
         }
      }
      
      // need special combo (instead of using one from Ontime core share) for project list because in the viewers list,
      // we need the model to store both id and project name
      ProjectComboBox projectComboBox = new ProjectComboBox(composite);
      List<ProjectReleaseListPair> releaseList = Lists.newArrayList();
      // The blank pair with id -1 lets the release be left empty, and it shifts all indices by
      // one.
      releaseList.add(new ProjectReleaseListPair("", -1));
      releaseList.addAll(projectList);
      projectComboBox.refreshModelProvider(releaseList);
      Combo combo = projectComboBox.getCombo();
      combo.select(index);
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }
      
      applyGridData(combo, comboSize);
      return projectComboBox;
   }

   public static Text createTextBoxField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      // The default values is just simply a string for the text box
      String defaultValue = null;
      if (field.getDefaultValue() != null)
      {
         defaultValue = field.getDefaultValue();
      }
      
      Text textbox = createTextBoxField(composite, defaultValue, size);
      if (!field.isEditable())
      {
         textbox.setEnabled(false);
      }

      return textbox;
   }
   
   /**
    * Create a text field with default overriden value
    */
   public static Text createTextBoxField(Composite composite, String defaultValue, int size)
   {
      Text textbox = ControlFactory.createTextBox(composite, defaultValue, SWT.BORDER | SWT.SINGLE);
      applyGridData(textbox, size);
      return textbox;
   }

   public static Button createCheckBoxField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      // for check box, default is just simply a string
      boolean flag = false;
      // Only "true", in any letter case, checks the box; null or any other text leaves it
      // unchecked.
      if (field.getDefaultValue() != null && field.getDefaultValue().equalsIgnoreCase("True"))
      {
         flag = true;
      }

      // create checkbox
      Button checkbox = createCheckBox(composite, flag);

      if (!field.isEditable())
      {
         checkbox.setEnabled(false);
      }
      applyGridData(checkbox, size);

      return checkbox;
   }

   public static CDateTime createDatePickerField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      // Date, time and date-time pickers differ only in the style bits and default format passed
      // here.
      return createGenericDateTimeControl(composite, field, size, 1081346, DateTimeUtil.DATE_STRING_FORMAT);
   }

   public static CDateTime createTimePickerField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      return createGenericDateTimeControl(composite, field, size, 16809986, null);
   }

   public static CDateTime createDateTimePickerField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      return createGenericDateTimeControl(composite, field, size, 17825794,
            DateTimeUtil.DATE_TIME_STRING_FORMAT);
   }

   public static CDateTime createGenericDateTimeControl(Composite composite, IField field, int size, int timeType, String defaultFormat)
   {
      CDateTime datetime = new CDateTime(composite, 1 | timeType);
      // The preferred locale decides how the date and time are displayed.
      datetime.setLocale(LocaleUtil.getInstance().getPrefLocale());
      
      // only preselect a date when the default is set and not negative
      if (!ValidationUtil.isEmptyText(field.getDefaultDateTime()) && !field.getDefaultDateTime().startsWith("-"))
      {
         // Defaults that are empty or start with "-" leave the picker with no selection.
         datetime.setSelection(DateTimeUtil.getDate(field.getDefaultDateTime()));
      }
      
      if (!field.isEditable())
      {
         datetime.setEnabled(false);
      }
      applyGridData(datetime, size);
      
      return datetime;
   }

   public static Link createLinkField(Composite composite, IField field, int size)
   {
      // create field label
      createFieldLabel(composite, field);

      // The link shows the same text as the label created just before it.
      Link link = new Link(composite, SWT.NULL);
      link.setText(field.getFieldLabel());
      if (!field.isEditable())
      {
         link.setEnabled(false);
      }
      // The link always spans two grid columns.
      applyGridData(link, 2);
      return link;
   }

   /**
    * This overload creates no label; the two-argument version adds it.
    */
   public static FormattedText createDoubleTextField(Composite composite, IField field, int size)
   {
      // for time estimated, the value is just simply a string
      String value = "";
      if (field.getDefaultValue() != null)
      {
         value = field.getDefaultValue();
      }

      return createDoubleTextField(composite, value, size);
   }

   public static FormattedText createDoubleTextField(Composite composite, String value, int size)
   {
      FormattedText formattedText = new FormattedText(composite, SWT.BORDER | SWT.SINGLE);
      NumberFormatter formatter = new NumberFormatter(LocaleUtil.getInstance().getPrefLocale());
      // Neither the integer part nor the decimal part is held to a fixed length.
      formatter.setFixedLengths(false, false);
      formattedText.setFormatter(formatter);
      
      if (!ValidationUtil.isEmptyText(value))
      {
         // Empty text leaves the field blank instead of showing a parsed zero.
         formattedText.setValue(DateTimeUtil.getDoubleFromString(value));
      }
      applyGridData(formattedText.getControl(), size);

      return formattedText;
   }

   public static FormattedText createDoubleTextField(Composite composite, IField field)
   {
      // create field label and corresponding control
      FormattedText formattedText = null;

      createFieldLabel(composite, field);
      // if it's not a time unit field, just create a double text
      if (!TimeUnitTypeService.TIME_UNIT_MAP.containsKey(field.getTableFieldName()))
      {
         // A plain number spans two columns. A time-unit field takes one, leaving a cell for the
         // one-column unit combo.
         formattedText = createDoubleTextField(composite, field, 2);
      }
      else
      {
         String value = "";
         if (field.getDefaultValue() != null)
         {
            value = field.getDefaultValue();
         }
         formattedText = createDoubleTextField(composite, value, 1);
      }

      if (!field.isEditable())
      {
         formattedText.getControl().setEnabled(false);
      }

      return formattedText;
   }
   
   public static ComboViewer createDoubleTextCombo(Composite composite, IField field)
   {
      // create a combo
      int defaultIndex = 1;
      if (field.getDefaultValueId() != -1)
      {
         // The default id is one-based and the combo index zero-based, so id 3 selects index 2.
         // Without a default id, index 1 is preselected.
         defaultIndex = field.getDefaultValueId() - 1;
      }
      ComboViewer comboViewer = 
            ControlFactory.createComboViewer(composite, new GenericContentProvider(), 
                  ServiceUtil.getTimeUnitTypeService().getTimeUnitTypes(), defaultIndex);

      Combo combo = comboViewer.getCombo();
      if (!field.isEditable())
      {
         combo.setEnabled(false);
      }
      applyGridData(combo, 1);
      
      return comboViewer;
   }

   public static List<Object> createHtmlEditorField(Composite composite, IField field)
   {
      List<Object> objectList = new ArrayList<Object>();

      // SWT.EMBEDDED is what allows an AWT Frame to be created inside this SWT composite.
      Composite awtcomposite = new Composite(composite, SWT.EMBEDDED | SWT.NO_BACKGROUND | SWT.BORDER);
      Frame frame = SWT_AWT.new_Frame(awtcomposite);
      
      Panel panel = new Panel(new BorderLayout())
      {
         // paint directly without clearing the background first
         @Override
         public void update(Graphics g)
         {
            paint(g);
         }
      };

      frame.add(panel);
      // The JRootPane gives the Swing editor a content pane inside the heavyweight AWT panel.
      JRootPane root = new JRootPane();
      panel.add(root);
      Container pane = root.getContentPane();

      HTMLEditor editor = new HTMLEditor();
      if (field.getDefaultValue() != null)
      {
         editor.setText(field.getDefaultValue());
      }

      pane.add(editor);

      // Callers rely on this order: the SWT composite at index 0 and the editor at index 1.
      objectList.add(awtcomposite);
      objectList.add(editor);
      return objectList;
   }

}
