/*
 * Maps every camera setting to its own key in the default SharedPreferences, with a getter and a
 * setter for each. JSON lists go through PreferencesUtils and ints and booleans go straight to the
 * store, but both land in the same file. Keys come in parallel sets: picture and video, back and
 * front. Callers choose the Behind or Front accessor from getBehind() or getBehindVideo(). The
 * class holds no state of its own.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The camera settings that outlive the app: the size lists read from each camera on the first run
 * (JSON, see Utils), the chosen picture and video size of each camera (0 until set) and which camera
 * the photo and the video screens use.
 */
public class SharedPreferencesManager {

    /**
     * Looked up on every call and never cached.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The missing-key default is 0, so an unset size reads as 0 x 0.
     */
    private static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    /**
     * Each set is a separate apply(), so a width and a height are two edits; SettingActivity
     * writes the width first.
     */
    private static void setInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Empty until the list is stored; Utils.getArr then gives an empty list.
     */
    public static String getJsonBehind(Context context) {
        return PreferencesUtils.getStringPreference("JSON_BEHIND", context, "");
    }

    public static void setJsonBehind(Context context, String json) {
        PreferencesUtils.saveStringPreferences("JSON_BEHIND", json, context);
    }

    public static String getJsonFront(Context context) {
        return PreferencesUtils.getStringPreference("JSON_FRONT", context, "");
    }

    public static void setJsonFront(Context context, String json) {
        PreferencesUtils.saveStringPreferences("JSON_FRONT", json, context);
    }

    /**
     * Video lists are kept apart from picture lists because Utils reads them from a different
     * Camera.Parameters list.
     */
    public static String getJsonBehindVideo(Context context) {
        return PreferencesUtils.getStringPreference("JSON_BEHINDVIDEO", context, "");
    }

    public static void setJsonBehindVideo(Context context, String json) {
        PreferencesUtils.saveStringPreferences("JSON_BEHINDVIDEO", json, context);
    }

    public static String getJsonFrontVideo(Context context) {
        return PreferencesUtils.getStringPreference("JSON_FRONTVIDEO", context, "");
    }

    public static void setJsonFrontVideo(Context context, String json) {
        PreferencesUtils.saveStringPreferences("JSON_FRONTVIDEO", json, context);
    }

    /**
     * Pairs with getHeightBehind; only the two together form a size.
     */
    public static int getWidthBehind(Context context) {
        return getInt(context, "WIDTH_BEHIND");
    }

    public static void setWidthBehind(Context context, int value) {
        setInt(context, "WIDTH_BEHIND", value);
    }

    public static int getWidthFront(Context context) {
        return getInt(context, "WIDTH_FRONT");
    }

    public static void setWidthFront(Context context, int value) {
        setInt(context, "WIDTH_FRONT", value);
    }

    public static int getWidthBehindVideo(Context context) {
        return getInt(context, "WIDTH_BEHINDVIDEO");
    }

    public static void setWidthBehindVideo(Context context, int value) {
        setInt(context, "WIDTH_BEHINDVIDEO", value);
    }

    public static int getWidthFrontVideo(Context context) {
        return getInt(context, "WIDTH_FRONTVIDEO");
    }

    public static void setWidthFrontVideo(Context context, int value) {
        setInt(context, "WIDTH_FRONTVIDEO", value);
    }

    public static int getHeightBehind(Context context) {
        return getInt(context, "HEIGHT_BEHIND");
    }

    public static void setHeightBehind(Context context, int value) {
        setInt(context, "HEIGHT_BEHIND", value);
    }

    public static int getHeightFront(Context context) {
        return getInt(context, "HEIGHT_FRONT");
    }

    public static void setHeightFront(Context context, int value) {
        setInt(context, "HEIGHT_FRONT", value);
    }

    public static int getHeightBehindVideo(Context context) {
        return getInt(context, "HEIGHT_BEHINDVIDEO");
    }

    public static void setHeightBehindVideo(Context context, int value) {
        setInt(context, "HEIGHT_BEHINDVIDEO", value);
    }

    public static int getHeightFrontVideo(Context context) {
        return getInt(context, "HEIGHT_FRONTVIDEO");
    }

    public static void setHeightFrontVideo(Context context, int value) {
        setInt(context, "HEIGHT_FRONTVIDEO", value);
    }

    /**
     * true: the back camera (id 0), false: the front camera (id 1).
     */
    public static boolean getBehind(Context context) {
        // The default is true, so a fresh install starts on the back camera.
        return preferences(context).getBoolean("IS_BEHIND", true);
    }

    public static void setBehind(Context context, boolean behind) {
        preferences(context).edit().putBoolean("IS_BEHIND", behind).apply();
    }

    /**
     * true: the back camera (id 0), false: the front camera (id 1).
     */
    public static boolean getBehindVideo(Context context) {
        // Kept apart from IS_BEHIND, so the photo and video screens can use different cameras.
        return preferences(context).getBoolean("IS_BEHINDVIDEO", true);
    }

    public static void setBehindVideo(Context context, boolean behind) {
        preferences(context).edit().putBoolean("IS_BEHINDVIDEO", behind).apply();
    }
}
