/*
 * Hands out fonts and field decorations by id. The first call to getFontRegistry takes JFace's
 * shared font registry and registers two Tahoma entries there: 12-point normal and 8-point bold.
 * getFont goes through getFontRegistry, so those entries exist before any lookup.
 */
package com.dalveria.ontime.eclipse.util;

import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class RegistryUtil {

	public static final String FONT_WORKLOG_LABELS	= "FONT_WORKLOG_LABELS";
	public static final String FONT_REQUIRED_FIELD	= "FONT_REQUIRED_FIELD";
	private static final String TAHOMA_FONT	= "Tahoma";
	
	public static final String IMG_DIR ="icons/";
	/**
	 * Four icon paths under IMG_DIR, picked by position.
	 */
	public static final String[] IMG_ITEM_TYPES = {IMG_DIR+"bug_yellow.gif", IMG_DIR+"document.gif", IMG_DIR+"note.gif", IMG_DIR+"first_aid.gif"};
	
	
	private static FontRegistry fontRegistry;
	
	/**
	 * Bound once at class load to the default JFace decoration registry, which getDecoration
	 * queries by id.
	 */
	private static FieldDecorationRegistry fieldDecorationRegistry= FieldDecorationRegistry.getDefault();
	public static final String DEC_REQUIRED_FIELD = "DEC_REQUIRED";

	
	public static FontRegistry getFontRegistry() {
		if (fontRegistry==null) {
			fontRegistry = JFaceResources.getFontRegistry();
			fontRegistry.put(FONT_WORKLOG_LABELS,  new FontData[] {
	               new FontData(TAHOMA_FONT, 12, SWT.NORMAL)
	        });
			
			fontRegistry.put(FONT_REQUIRED_FIELD,  new FontData[] {
		               new FontData(TAHOMA_FONT, 8, SWT.BOLD)
		        });
		}
		return fontRegistry;
	}
	public static Font getFont(String fontID) {
		return getFontRegistry().get(fontID);
	}
	
	public static FieldDecoration getDecoration(String dec_id) {
		return fieldDecorationRegistry.getFieldDecoration(dec_id);
	}
}
