package com.dalveria.ontime.eclipse.controls;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shares SWT colors so that identical requests reuse one Color. Cached colors are never disposed.
 */
public class ColorCache
{
   private static Map<RGB, Color> _colors = new HashMap<RGB, Color>();

   /**
    * Must be called on the UI thread the first time a given color is asked for.
    */
   public static Color getColor(int r, int g, int b)
   {
      RGB rgb = new RGB(r, g, b);
      Color color = _colors.get(rgb);
      if (color == null || color.isDisposed())
      {
         color = new Color(Display.getDefault(), rgb);
         _colors.put(rgb, color);
      }
      return color;
   }
}
