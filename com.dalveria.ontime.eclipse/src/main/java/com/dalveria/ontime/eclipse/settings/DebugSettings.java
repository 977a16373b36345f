/*
 * Reads two boolean logging switches from a properties resource on the classpath, defaulting each
 * to false. The properties are loaded once, on first use, into a static cache that all later
 * lookups share.
 */
package com.dalveria.ontime.eclipse.settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DebugSettings
{
    private static final String DEBUG_PROPERTIES_FILE = "/META-INF/debug.properties";
    private static Properties sProperties;

    private static final String LOG_SERVICE_CALL_PARAMS = "LogServiceCallParams";
    private static final String LOG_SERVICE_CALL_RESPONSES = "LogServiceCallResponses";

    public static final String LOG_PARAMS = "false";
    public static final String LOG_RESPONSES = "false";

    /**
     * Gets the log service call responses.
     * Default = no logging
     * @return the log service call responses
     */
    public static boolean getLogServiceCallResponses()
    {
        // When the key or the whole file is absent, the "false" default applies. parseBoolean
        // accepts "true" in any letter case and treats every other value as false.
        String propertyValue = getProperty(LOG_SERVICE_CALL_RESPONSES, LOG_RESPONSES);
        return Boolean.parseBoolean(propertyValue);
    }

    /**
     * Gets the log service call params.
     * Default = no logging
     * @return the log service call params
     */
    public static boolean getLogServiceCallParams()
    {
            String property = getProperty(LOG_SERVICE_CALL_PARAMS, LOG_PARAMS);
            return Boolean.parseBoolean(property);
    }

    private static String getProperty(String key, String defaultValue)
    {
        return getProperties().getProperty(key, defaultValue);
    }

    private static Properties getProperties()
    {
        // The cache is filled on the first call, so any edit to the resource after that has no
        // effect until the class is loaded again.
        if (sProperties == null) {
            Properties props = new Properties();

            InputStream is;
            try
            {
                is = DebugSettings.class.getResourceAsStream(DEBUG_PROPERTIES_FILE);
                // A missing resource leaves props empty, which sends every lookup to its default.
                if (is != null)
                {
                    props.load(is);
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Cached even after an IOException, so later calls reuse whatever was loaded and do
            // not retry.
            sProperties = props;
        }

        return sProperties;
    }
}
