/*
 * Stores single string values in private SharedPreferences, using the given name as both the file
 * name and the key, so each value lives in its own file.
 */
package com.belbedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedpreference增删改工具类
 * 
 *
 */
public final class PreferenceHelper {
  public static void removePreference(Context context, String preference) {
    SharedPreferences preferences = context.getSharedPreferences(preference, 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(preference);
    // commit writes synchronously before returning.
    editor.commit();
  }
  
  public static void putPreference(Context context, String preference, String value) {
    SharedPreferences preferences = context.getSharedPreferences(preference, 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(preference, value);
    editor.commit();
  }

  public static String getPreference(Context context, String preference) {
    SharedPreferences sharedPrefs = context.getSharedPreferences(preference, 0);
    // Returns null when nothing was stored.
    return sharedPrefs.getString(preference, null);
  }
}
