package com.dalveria.ontime.eclipse.providers;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Generic content provider for the tabular views.
 * **/
public class GenericContentProvider<T> implements IStructuredContentProvider {

    /**
     * Get the elements in the table viewer
     */
    @SuppressWarnings("unchecked")
    public Object[] getElements(Object input) {
        // The viewer input must be a List. Its elements are returned in list order.
        return ((List<T>) input).toArray();
    }

    /**
     * Implement dispose interface method
     */
    public void dispose() {
    }

    /**
     * Implement input changed interface method
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
