/*
 * Adds a release id, keyed releaseId, to the shared project-release shape.
 */
package com.dalveria.ontime.eclipse.model;

public interface IRelease extends IProjectRelease
{
   public static final String RELEASE_ID = "releaseId";  //$NON-NLS-1$

   public int getReleaseId();
   public void setReleaseId(int releaseId);
}
