/*
 * SWT verify listener that vetoes any text insertion containing a character other than a digit, a
 * dot or a comma.
 */
package com.dalveria.ontime.eclipse.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoubleVerifyListener implements VerifyListener {

    @Override
    public void verifyText(VerifyEvent e) {
    	String s = e.text;
        char[] chars = new char[s.length()];
        s.getChars(0, chars.length, chars, 0);
        // Empty text, as sent for deletions, passes; separators are not counted, so 1.2,3 is
        // accepted as well.
        for (int i = 0; i < chars.length; i++) {
            //ASCII 48-57 represents Numbers 0 to 9
            //ASCII for dot is 46 ASCII for comma is 44
            if (('0' > chars[i] || chars[i] > '9') && (chars[i] != '.') && (chars[i] != ','))
            {
                e.doit = false;
                return;
            }


        }
    }
}
