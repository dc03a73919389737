package com.meldeto.red.movie.play.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the app's default SharedPreferences. Every instance, whatever
 * Context it gets, reads and writes the same file, and each put is applied at once.
 */
public class TinDB {
    private SharedPreferences preferences;

    public TinDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" for an absent key, never null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getStringDefaultValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns false for an absent key.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefaultValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Same as getInt; callers use both names.
     */
    public int getIntWithDefaultValute(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
