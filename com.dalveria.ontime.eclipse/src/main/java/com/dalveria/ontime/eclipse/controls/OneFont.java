package com.dalveria.ontime.eclipse.controls;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * One entry of FontCache: a font and the name, height and style it was created from.
 */
public class OneFont
{
   private final String name;
   private final int height;
   private final int style;
   private final Font font;

   public OneFont(FontData fontData)
   {
      this(fontData.getName(), fontData.getHeight(), fontData.getStyle());
   }

   public OneFont(String name, int height, int style)
   {
      this.name = name;
      this.height = height;
      this.style = style;
      this.font = new Font(Display.getDefault(), name, height, style);
   }

   public Font getFont()
   {
      return font;
   }

   /**
    * True when name, height and style all equal the font data's.
    */
   public boolean matches(FontData fontData)
   {
      return name.equals(fontData.getName()) && height == fontData.getHeight() && style == fontData.getStyle();
   }

   public String getName()
   {
      return name;
   }

   public int getHeight()
   {
      return height;
   }

   public int getStyle()
   {
      return style;
   }
}
