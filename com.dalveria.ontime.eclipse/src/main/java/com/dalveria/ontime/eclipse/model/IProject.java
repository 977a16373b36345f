/*
 * Redeclares project id accessors already inherited through IPermissionable on top of the shared
 * project-release shape.
 */
package com.dalveria.ontime.eclipse.model;

public interface IProject extends IProjectRelease
{
   public int getProjectId();
   public void setProjectId(int val);
}
