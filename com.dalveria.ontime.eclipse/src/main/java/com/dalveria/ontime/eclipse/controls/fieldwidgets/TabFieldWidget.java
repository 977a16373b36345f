/*
 * Abstract widget base over AbstractFieldWidget rather than DetailFieldWidget; it passes the
 * composite, item detail and field to the superclass and adds no state.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;

import org.eclipse.swt.widgets.Composite;

public abstract class TabFieldWidget extends AbstractFieldWidget
{
  public TabFieldWidget( Composite composite,
                         IItemDetail itemDetail,
                         IField field )
  {
    super( composite, itemDetail, field );
    
  }
}
