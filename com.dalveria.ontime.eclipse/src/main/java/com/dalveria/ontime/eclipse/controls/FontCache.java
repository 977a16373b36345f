/*
 * Keeps a static list of OneFont entries so that equal font requests share one Font object, and
 * disposes them together. Each getFont overload scans the list in order and returns the font of
 * the first live match; a match whose font is disposed is dropped and replaced by a freshly built
 * entry appended at the end. Any exception is printed and yields null. disposeAll frees every
 * undisposed font and empties the list, so later requests build new fonts.
 */
package com.dalveria.ontime.eclipse.controls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class FontCache
{

   /**
    * Shared by all getFont overloads and disposeAll; entries are appended on a miss and removed
    * only when a disposed match is replaced or the whole list is cleared.
    */
   private static List<OneFont> _existing = new ArrayList<OneFont>();

   public static void disposeAll()
   {
      Iterator<OneFont> iterator = _existing.iterator();
      OneFont b;
      while (iterator.hasNext())
      {
         b = iterator.next();
         // Null fonts are skipped and already disposed ones are not disposed a second time.
         if (b.getFont() != null)
         {
            if (!b.getFont().isDisposed())
            {
               b.getFont().dispose();
            }
         }

      }
      // Emptying the list after disposal makes the next getFont call create a new font instead of
      // handing back a disposed one.
      _existing.clear();
   }

   public static Font getFont(FontData fontData)
   {
      try
      {
         Font retVal = null;
         boolean found = false;
         OneFont of = null;

         Iterator<OneFont> e = _existing.iterator();
         while (e.hasNext())
         {
            of = e.next();
            if (of.matches(fontData))
            {
               found = true;
               if (!of.getFont().isDisposed())
               {
                  return of.getFont();
               }
               else
               {
                  // We found a match and we remove it from the
                  // collection ... it will be replaced by new font
                  break;
               }
            }
         }

         // The break leaves of on the disposed match, so remove drops exactly that entry; with no
         // match, of is the last element but found stays false and nothing is removed.
         if (found)
         {
            _existing.remove(of);
         }

         OneFont newFont = new OneFont(fontData);
         retVal = newFont.getFont();

         _existing.add(newFont);

         return retVal;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return null;
   }

   public static int getCount()
   {
      return _existing.size();
   }

   public static Font getFont(Font font)
   {
      try
      {
         if (font != null && !font.isDisposed())
         {
            // Only the first FontData of the font serves as the lookup key.
            return getFont(font.getFontData()[0]);
         }
         else
         {
            return null;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return null;
   }

   public static Font getFont(String name, int heightAdjustment, int style)
   {
      try
      {
         Font retVal = null;
         boolean found = false;
         OneFont of = null;

         Iterator<OneFont> e = _existing.iterator();
         while (e.hasNext())
         {
            of = e.next();
            // An entry matches only when name, height and style all equal the arguments; the new
            // entry is built from the same three values so an identical later call finds it.
            if (of.getName().equals(name))
            {
               if (of.getHeight() == heightAdjustment)
               {
                  if (of.getStyle() == style)
                  {
                     found = true;
                     if (!of.getFont().isDisposed())
                     {
                        return of.getFont();
                     }
                     else
                     {
                        // We found a match and we remove it from the
                        // collection ... it will be replaced by new font
                        break;
                     }
                  }
               }
            }
         }

         if (found)
         {
            _existing.remove(of);
         }

         OneFont newFont = new OneFont(name, heightAdjustment, style);
         retVal = newFont.getFont();

         _existing.add(newFont);

         return retVal;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return null;
   }
}
