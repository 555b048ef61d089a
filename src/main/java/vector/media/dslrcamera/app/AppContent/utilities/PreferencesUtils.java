/*
 * String get and put over the app's default SharedPreferences. SharedPreferencesManager writes its
 * ints and booleans to the same store, so all keys share one namespace.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static void saveStringPreferences(String key, String value, Context context) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new string.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreference(String key, Context context, String defaultValue) {
        // defaultValue comes back when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
