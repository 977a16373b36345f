/*
 * Holds a display label and an integer id for one project or release entry, and toString returns
 * the label. It meets IPermissionable without storing an item type or project id. getProjectId
 * returns the pair's own id, getItemType always returns -1, and both matching setters ignore their
 * argument.
 */
package com.dalveria.ontime.eclipse.model.impl;

import com.dalveria.ontime.eclipse.model.IPermissionable;

/**
 * Bundling helper for VTs
 *
 */
public class ProjectReleaseListPair extends PropertyChangeAware implements IPermissionable {

    private String projectReleaseLabel;
    private int id;

    public ProjectReleaseListPair(String label, int pairId) {
        projectReleaseLabel = label;
        id = pairId;
    }

    public String getProjectReleaseLabel() {
        return projectReleaseLabel;
    }

    public void setProjectReleaseLabel(String projectRelease) {
        this.projectReleaseLabel = projectRelease;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int t) {
    }

    public int getItemType() {
        return -1;
    }

    @Override
    public void setProjectId(int id) {
    }

    @Override
    public int getProjectId() {
        return this.getId();
    }

    public String toString() {
        return getProjectReleaseLabel();
    }
}
