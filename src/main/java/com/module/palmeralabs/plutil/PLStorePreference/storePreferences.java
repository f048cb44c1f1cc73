/*
 * Reads and writes strings in a private preferences file named PLStorePreference, which is opened
 * again from the given context on every call.
 */
package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's persistent strings, kept in its shared preferences. */
public class storePreferences
{
    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences("PLStorePreference", Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String name, String value)
    {
        // apply() writes to disk in the background, but the value is already in memory, so a
        // getString right after it returns the new value.
        preferences(context).edit().putString(name, value).apply();
    }

    /** Returns null when nothing is stored under the name */
    public static String getString(Context context, String name)
    {
        return preferences(context).getString(name, null);
    }
}
