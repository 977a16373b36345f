/*
 * Gathers process-wide constants and a few mutable statics: connection and login values, version
 * strings, item-type codes, feature toggles, timing multipliers and file names. Two helpers
 * compare strings without regard to case and treat null as false. A third builds the user-profile
 * file path from the plugin's preference store.
 */
package com.dalveria.ontime.eclipse.settings;

import com.dalveria.ontime.eclipse.OnTimePlugin;

public class Globals
{
    /**
     * DEBUG, LOCK_ID and the connection and version strings below are public and non-final, so any
     * code may replace them at run time.
     */
    public static boolean DEBUG = false;
    public static int LOCK_ID = -1;

    public static final String IPHONE_HANDLER = "iphone/iphonehandler.ashx";

    public static String WEB_SERVICE_URL = "http://127.0.0.1:80/ontimeweb/iphone/iphonehandler.ashx";
    public static String GUID = "00000000-0000-0000-0000-000000000000";
    public static String USERNAME = "demo_user";
    public static String PASSWORD = "PASSWORD_PLACEHOLDER";

    public static String MIN_VERSION = "9100";
    public static String ECLIPSE_VERSION = "9130";

    public static final boolean AUTO_LOGIN = false;
    public static final String USER_PROFILE_FILE = "ontimeProfiles.xml";

    public enum Operation
    {
        ADD, EDIT
    }

    /**
     * The int constants below equal the Itemtype ordinals (DEFECT 0 through INCIDENT 3), so they
     * stay interchangeable only while both keep the same order.
     */
    public enum Itemtype
    {
        DEFECT, FEATURE, TASK, INCIDENT
    }

    public static final int DEFECT = 0;
    public static final int FEATURE = 1;
    public static final int TASK = 2;
    public static final int INCIDENT = 3;

    // for testing/debugging
    public static final boolean LOG_SERVICE_CALL_PARAMS = false;
    public static final boolean LOG_SERVICE_CALL_RESPONSES = false;
    public static final boolean LOG_SELECTED_PROJECT = false;
    public static final boolean LOG_LOCK_AQUIRE_RELEASE = false;
    public static final boolean LOG_USER_LOGON_LOGOFF = false;

    // tab/button settings
    public static final boolean SHOW_TOOLBAR_IMAGES = true;
    public static final boolean LOAD_ATTACHMENTS_TAB = true;
    public static final boolean LOAD_WORKLOGS_TAB = true;
    public static final boolean LOAD_EMAILS_TAB = true;
    public static final boolean LOAD_COMMENTS_TAB = true;

    // troubleshooting
    public static final boolean TEST_REQUIRE_WORKLOG = false;
    public static final boolean TEST_PROMPT_WORKLOG = false;
    public static final boolean TEST_TIMEOUT = false;

    public static final String DEFECT_ID = "DefectId";
    public static final String FEATURE_ID = "FeatureId";
    public static final String TASK_ID = "TaskId";
    public static final String INCIDENT_ID = "IncidentId";

    public static final int PREVIEW_WIDTH = 300;

    public static String PLUGIN_ID = "com.dalveria.ontime.eclipse";

    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String CLIENT_TYPE = "6";

    /**
     * With the two multipliers, minutes convert to milliseconds: 2 minutes × 60 × 1000 gives
     * 120000.
     */
    public static final int TIMEOUT_COUNTDOWN = 1 * 60;
    public static final int SECONDS_MULTIPLIER = 60;
    public static final int MILLISECONDS_MULTIPLIER = 1000;


    public static final int COMBO_VISIBLE_ITEMS_SIZE = 20;
    public static final String ONTIME_SETTINGS = "ontime_settings.xml";


    /**
     * Returns true for "YES", "yes" or "Yes", and false for null, "Y" or any other text.
     */
    public static boolean equalsYes(String value)
    {
        if (value != null && value.equalsIgnoreCase(YES))
            return true;
        return false;
    }
    
    /**
     * Same rule as equalsYes, but matches "true", so null and "1" both give false.
     */
    public static boolean equalsTrue(String value)
    {
        if (value != null && value.equalsIgnoreCase("true"))
            return true;
        return false;
    }

    /**
     * Joins the preference path, the platform's separator and the file name: "/data" gives
     * "/data/ontimeProfiles.xml". Any exception is printed and "" is returned.
     */
    public static String getUserProfilePath() {
        String result = "";
        try {
            // OnTimePlugin.getDefault() must already be available; if this chain throws, the
            // method prints the error and returns "".
            result = OnTimePlugin.getDefault().getPreferenceStore().getString("pathPreference") + java.io.File.separator + USER_PROFILE_FILE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
