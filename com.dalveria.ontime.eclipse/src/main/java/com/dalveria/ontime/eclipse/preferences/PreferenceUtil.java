/*
 * Builds the path of the settings file from the stored profile directory. The no-argument form
 * reads the "pathPreference" value and passes it to the one-argument form.
 */
package com.dalveria.ontime.eclipse.preferences;

import com.dalveria.ontime.eclipse.OnTimePlugin;

public class PreferenceUtil {
    
    public static String getUserProfilePath() {
        return getUserProfilePath(getPrefStr("pathPreference"));
    }
    
    /**
     * A null path is appended as the text "null", because StringBuilder does that.
     */
    public static String getUserProfilePath(String path) {
        StringBuilder userProfilePath = new StringBuilder();
        try {
            // Joins with the platform's separator, e.g. "/work" gives "/work/ontime_settings.xml".
            userProfilePath.append(path).append(java.io.File.separator).append("ontime_settings.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return userProfilePath.toString();
    }
    
    public static String getPrefStr(String prefKey){
        return OnTimePlugin.getDefault().getPreferenceStore().getString(prefKey);
    }
}
