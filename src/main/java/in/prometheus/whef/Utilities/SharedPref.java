package in.prometheus.whef.Utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's string settings in its default shared preferences. An absent key
 * reads as "".
 */
public class SharedPref {

    public static String getSharedPreferenceForString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putSharedPreferenceForString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
