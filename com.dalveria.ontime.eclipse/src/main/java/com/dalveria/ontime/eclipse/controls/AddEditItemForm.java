/*
 * Composite for adding or editing an item; it stores the given item detail, declares the sash
 * form, groups and scrolled composites for the layout, and calls init with the parent.
 */
package com.dalveria.ontime.eclipse.controls;

import com.dalveria.ontime.eclipse.model.IItemDetail;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AddEditItemForm extends Composite {

    /**
     * Assigned before init runs, so init can read it.
     */
    protected IItemDetail item;

    protected SashForm sashForm;

    protected Group group;

    protected Group groupDetails;

    protected ScrolledComposite scrolledComposite;

    protected Composite innerComposite;
    
    public AddEditItemForm(Composite parent, int style, IItemDetail item) {
        super(parent, style);
        this.item = item;
        // Runs after the item is stored.
        init(parent);
    }

    private void init(Composite parent) {
        
    }

    private void createGroup() {
        
    }

}
