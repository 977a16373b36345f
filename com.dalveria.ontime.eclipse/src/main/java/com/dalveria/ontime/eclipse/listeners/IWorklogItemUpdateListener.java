/*
 * Callback interface with three no-argument notifications, one for each updated worklog value.
 */
package com.dalveria.ontime.eclipse.listeners;

public interface IWorklogItemUpdateListener {
    void remainingEstimateUpdated();
    void percentCompleteUpdated();
    void actualDurationUpdated();
}
