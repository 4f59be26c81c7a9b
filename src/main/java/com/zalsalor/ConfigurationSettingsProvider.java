package com.zalsalor;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's settings. Each one can be overridden by the user property
 * "zalsalor.setting.<name>" (a system property, or its "jnlp."-prefixed form); otherwise its
 * default below applies.
 */
public final class ConfigurationSettingsProvider
{
    private static final String SETTING_PROPERTY_PREFIX = "zalsalor.setting.";

    private static final Map<String, String> defaultValues = new HashMap<String, String>();

    static
    {
        defaultValues.put("MaxRetrySleepMilliseconds", "60000");
        // the loopback port of the local client service (ServiceBasedClientStreamEndPointManager)
        defaultValues.put("ClientServicePort", "8042");
    }

    private ConfigurationSettingsProvider()
    {
    }

    /**
     * Null for a name that has neither a property nor a default.
     */
    public static String getConfigurationSettingValue(String name)
    {
        String value = Properties.getUserProperty(SETTING_PROPERTY_PREFIX + name);
        return value != null ? value : defaultValues.get(name);
    }
}
