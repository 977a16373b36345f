/*
 * SWT verify listener that cancels an edit when the inserted text holds any character that is not
 * a digit.
 */
package com.dalveria.ontime.eclipse.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class IntegerVerifyListener implements VerifyListener {

    @Override
    public void verifyText(VerifyEvent e) {
    	String s = e.text;
        char[] chars = new char[s.length()];
        s.getChars(0, chars.length, chars, 0);
        // Signs and separators fail as well, so -5 or 1.0 is rejected, while empty text from
        // deletions passes.
        for (int i = 0; i < chars.length; i++) {
            //ASCII 48-57 represents Numbers 0 to 9
            if ('0' > chars[i] || chars[i] > '9')
            {
                e.doit = false;
                return;
            }
        }
    }
}
