/*
 * Static helpers that read and write string, long and boolean values in one private
 * SharedPreferences file named by PREFS_NAME. Every write goes through commit, which saves
 * synchronously and returns whether it succeeded, so a caller on the main thread waits for the
 * disk write.
 */
package com.telnero.Rohani_Ilaj_Istikhara.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String PREFS_NAME = "preference_roohani_illaj";

    public static  boolean setPreference(Context mContext, String key, String value){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor myEditor = preferences.edit();

        myEditor.putString(key,value);
        // Returns false when the write failed, in which case the value may not have been saved.
        return myEditor.commit();

    }

    public static boolean removePreference(Context mContext, String key){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = preferences.edit();
        myEditor.remove(key);
        return myEditor.commit();
    }

    public static String getPreference(Context mContext, String key, String defaultValue){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent; a key stored by setLongPreference
        // makes getString throw a ClassCastException.
        return preferences.getString(key,defaultValue);
    }

    /**
     * Always writes the fixed key "push_notification_permission".
     */
    public static boolean setPushNotificationPermission(Context mContext, boolean value){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor myEditor = preferences.edit();

        myEditor.putBoolean("push_notification_permission",value);
        return myEditor.commit();

    }

    public static boolean isPushNotificationPermitted(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so notifications count as permitted until
        // setPushNotificationPermission(false) has been saved.
        return preferences.getBoolean("push_notification_permission",
                true);
    }

    public static boolean setLongPreference(Context mContext, String key, long value){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor myEditor = preferences.edit();

        myEditor.putLong(key,value);
        return myEditor.commit();

    }

    public static boolean unsetLongPreference(Context mContext, String key){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = preferences.edit();
        // Removes the key whatever type it holds, the same as removePreference.
        myEditor.remove(key);
        return myEditor.commit();

    }

    public static long getLongPreference(Context mContext, String key, long defaultValue){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return preferences.getLong(key,defaultValue);

    }

    /**
     * True for any stored key, not only longs, so a string key written by setPreference also
     * returns true.
     */
    public static boolean isLongPreference(Context mContext, String key){
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return preferences.contains(key);


    }
}
