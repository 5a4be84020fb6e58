// Stand-in for the company's Android utility library: flags kept in the default SharedPreferences.
package cn.sylarel.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferencesUtils {
    private PreferencesUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
