/*
 * Stores course-navigation state, such as the current course, chapter, topic and video indexes and
 * ids, as typed values in one private preferences file named by PREF_NAME. Callers pass the public
 * static key strings to the typed setters and getters. All instances and both static getters use
 * one static SharedPreferences field that only the Context constructor sets, so one instance must
 * be built with a Context before any read or write. Each setter opens its own editor and commits
 * synchronously, and missing keys read as "", 0, 0L or false.
 */
package in.branoza.cka.CommonFiles;

import android.content.Context;
import android.content.SharedPreferences;

public class ShrdPref {
    /**
     * Held only in memory, not in the preferences file, so it resets when the process ends.
     */
    public static boolean isCourseBack = false;
    public static final String PREF_NAME = "SP_CKA_COURSE";

    public static String IS_COURSE = "IS_COURSE";
    public static String CURRENT_COURSE_INDEX = "CURRENT_COURSE_INDEX";
    public static String CURRENT_COURSE_ID = "CURRENT_COURSE_ID";
    public static String COURSE_PACKAGE_TITLE = "COURSE_PACKAGE_TITLE";
    public static String COURSE_PACKAGE_ID = "COURSE_PACKAGE_ID";
    public static String CURRENT_CHAPTER_INDEX = "CURRENT_CHAPTER_INDEX";

    public static String CURRENT_CHAPTER_ID = "CURRENT_CHAPTER_ID";
    public static String CURRENT_TOPIC_INDEX = "CURRENT_TOPIC_INDEX";
    public static String CURRENT_VIDEO_INDEX = "CURRENT_VIDEO_INDEX";
    public static String ODHAMAL_VIDEO_URL = "ODHAMAL_VIDEO_URL";
    public static String PREVIWE_VIDEO_PERCENTAGE = "PREVIWE_VIDEO_PERCENTAGE";
    /**
     * Unlike the names around it, this holds a value to load, not a preference key.
     */
    public static String DESCRIPTION_URL = "http://ws.coursehost.example/Sample.html";
    public static String MINIMUM_FREE_VIDEO = "MINIMUM_FREE_VIDEO";
    public static String MAXIMUM_FREE_VIDEO = "MAXIMUM_FREE_VIDEO";
    public static String SPECIAL_OFFER_URL = "SPECIAL_OFFER_URL";
    public static String CURRENT_TOPIC_ID = "CURRENT_TOPIC_ID";
    public static String strListLoadOrClick = "isListLoadOrClick";
    public static String VIDEO_PLAY_FROM = "VIDEO_PLAY_FROM";
    public static String TOTAL_VIDEO_INDEX = "TOTAL_VIDEO_INDEX";
    public static String CURRENT_TOPIC_TITLE = "CURRENT_TOPIC_TITLE";
    public static String CURRENT_VIDEO_ID = "CURRENT_VIDEO_ID";
    public static String iChapterSelected = "iChapterSelected";
    public static String iChapterIndex = "iChapterIndex";
    public static String VISIT_PER_VIDEO = "VISIT_PER_VIDEO";
    public static String iTopicSNo = "iTopicSNo";

    /**
     * The static getters read the same file without an instance but still need settings set by the
     * Context constructor first.
     */
    public static String getValueByStaticString(String key) {
        return settings.getString(key, "");
    }

    public static int getValueByStatic(String key) {
        return settings.getInt(key, 0);
    }

    /**
     * Leaves settings as the last Context constructor set it.
     */
    public ShrdPref() {
    }

    static SharedPreferences settings;

    public ShrdPref(Context context) {
        // Every such call reassigns the one static field, always to the same named file.
        settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setString(final String key, final String value) {

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setInt(final String key, final int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Stores a number the service sent as text; text that is not a number (an empty reply of a
     * failed call) leaves the stored value as it was.
     */
    public void setInt(final String key, final String value) {
        try {
            // For example "42" stores 42, while "" or null throws NumberFormatException, which is
            // caught and printed.
            setInt(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setLong(final String key, final long value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(final String key) {
        return settings.getString(key, "");
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public int getInt(final String key) {
        return settings.getInt(key, 0);
    }

    public float getFloat(final String key) {
        return settings.getFloat(key, 0);
    }

    public long getLong(final String key) {
        return settings.getLong(key, 0);
    }

    public Boolean getBoolean(final String key) {
        return settings.getBoolean(key, false);
    }
}
