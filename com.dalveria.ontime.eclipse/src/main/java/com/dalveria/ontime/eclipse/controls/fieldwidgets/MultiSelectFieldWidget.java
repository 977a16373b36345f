/*
 * Puts a checkbox table viewer for one item field onto the same parent composite the superclass
 * constructor receives. The viewer is built only after that constructor has run, and it is then
 * kept for the lifetime of the widget.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Composite;

public class MultiSelectFieldWidget extends DetailFieldWidget
  {
    /**
     * Assigned once in the constructor and not reassigned in this class; protected, so subclasses
     * can reach the viewer.
     */
    protected CheckboxTableViewer multiSelWidget;

    public MultiSelectFieldWidget( Composite parent,
                                IItemDetail item,
                                IField field )
      {
        super( parent, item, field );

        // create multi select widget
        multiSelWidget = FieldControlFactory.createMultiSelectField( parent, field, 2);
      }
    
    public List<Pair<String, String>> getNewValueMappings()
      {
        return null;
      }

    public String getValue()
      {
        return null;
      }

    public boolean validateInput()
      {
        return false;
      }

    public boolean checkRequired()
      {
        return false;
      }
    
  }
