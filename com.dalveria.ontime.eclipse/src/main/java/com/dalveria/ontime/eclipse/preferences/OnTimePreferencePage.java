package com.dalveria.ontime.eclipse.preferences;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage</samp>, we can use the field support built into JFace
 * that allows us to create a page that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the preference store that belongs
 * to the main plug-in class. That way, preferences can be accessed directly via the preference store.
 */
public class OnTimePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * The label text is read from Messages once, when the class loads.
     */
    private static final String DEFAULT_CULTURE_SETTINGS_LBL_TEXT = Messages.OnTimePreferencePage_CultureSettings_Lbl_Text;

	public OnTimePreferencePage() {
		// GRID layout puts each field editor's label and control into columns of one grid.
		super(GRID);
	}
    
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to
	 * manipulate various types of preferences. Each field editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
	    // "pathPreference" must match the key used by PreferenceInitializer and PreferenceUtil.
	    addField(new DirectoryFieldEditor("pathPreference", "Profile Directory:", getFieldEditorParent()));
	}
	
	public void init(IWorkbench workbench) {
	    // Binding to the plug-in's store lets PreferenceUtil.getPrefStr read what this page saves.
	    setPreferenceStore(OnTimePlugin.getDefault().getPreferenceStore());
	}
}
