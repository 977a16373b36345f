/*
 * Chooses which combo box to build from the field's table column name, compared without regard to
 * case: a project combo for ProjectId, a release combo for ReleaseId, and none for any other name.
 * The combo is handed out through getWidget.
 */
package com.dalveria.ontime.eclipse.controls.fieldwidgets;

import com.dalveria.ontime.eclipse.controls.FieldControlFactory;
import com.dalveria.ontime.eclipse.controls.ProjectComboBox;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.util.Pair;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class ProjectFieldWidget extends DetailFieldWidget
  {
    /**
     * Package-private; stays null unless the column name is ProjectId or ReleaseId, so getWidget
     * can return null. Both factory results are assignable to ProjectComboBox.
     */
    ProjectComboBox projectWidget;
    public ProjectFieldWidget( Composite parent, IItemDetail item, IField field )
    {
      super( parent, item, field );
      if( field.getTableFieldName().equalsIgnoreCase( "ProjectId" ) )
          projectWidget = FieldControlFactory.createProjectComboField( parent, field, 2 );
      else if( field.getTableFieldName().equalsIgnoreCase( "ReleaseId" ) )
          projectWidget = FieldControlFactory.createReleaseComboField( parent, field, 2 );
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
    
    public ProjectComboBox getWidget()
    {
      return projectWidget;
    }
  }
