package com.zalsalor.androidclient;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Preference and service calls that the app makes through one shared instance.
 */
public class VersionToolkit
{
    private static final VersionToolkit instance = new VersionToolkit();

    private VersionToolkit() { }

    public static VersionToolkit getInstance()
    {
        return instance;
    }

    /**
     * A copy, because the set SharedPreferences returns must not be modified.
     */
    public Set<String> getPreferenceAsStringSet(Context context, String key)
    {
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, Collections.<String>emptySet()));
    }

    public void startService(Context context, Intent intent)
    {
        // A service started from the background must promise to enter the foreground, which the
        // guest service does.
        context.startForegroundService(intent);
    }
}
