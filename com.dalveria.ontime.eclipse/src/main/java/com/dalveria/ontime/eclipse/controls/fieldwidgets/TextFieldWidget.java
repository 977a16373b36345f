/*
 * Builds a single text box for one item field and answers the detail form's queries from it.
 * getValue reads the box's current text, and both validateInput and checkRequired test the box
 * through ValidationUtil.validateTextBox. A field not marked required passes checkRequired
 * whatever the box holds.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextFieldWidget extends DetailFieldWidget
  {
    /**
     * The only input control here; every read and check below goes through it.
     */
    Text txtWidget;
    public TextFieldWidget( Composite parent, IItemDetail item, IField field )
      {
        super( parent, item, field );
        int span;
        // The Name field, matched ignoring case, spans more grid columns than every other
        // text field.
        if( field.getTableFieldName().equalsIgnoreCase( "Name" ) )
            span = 5;
        else
            span = 2;
        // For example, a field whose column is "name" gets span 5, while one named "Notes" gets 2.
        txtWidget = FieldControlFactory.createTextBoxField( parent, field, span );
        
      }

    /**
     * @see com.dalveria.ontime.eclipse.controls.fieldwidgets.DetailFieldWidget#getNewValueMappings()
     */
    public List<Pair<String, String>> getNewValueMappings()
      {
        return null;
      }

    /**
     * @see com.dalveria.ontime.eclipse.controls.fieldwidgets.DetailFieldWidget#getValue()
     */
    public String getValue()
      {
        return txtWidget.getText();
      }

    /**
     * @see com.dalveria.ontime.eclipse.controls.fieldwidgets.DetailFieldWidget#validateInput()
     */
    public boolean validateInput()
      {
        return ValidationUtil.validateTextBox( txtWidget );
      }

    /**
     * @see com.dalveria.ontime.eclipse.controls.fieldwidgets.DetailFieldWidget#checkRequired()
     */
    public boolean checkRequired()
    {
      // Optional fields pass without looking at the box; required ones get the same test as
      // validateInput, so for them both checks give the same answer.
      if( field.isRequired() )
        return ValidationUtil.validateTextBox( txtWidget );
      else
        return true;
    }
  }
