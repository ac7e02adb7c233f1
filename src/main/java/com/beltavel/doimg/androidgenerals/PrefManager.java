/*
 * Stores and reads the app's settings (strings, boolean flags and string sets) in one private
 * SharedPreferences file. Each write is committed synchronously before the method returns.
 * getManager builds a new wrapper on every call, and all of them use the same file.
 */
package com.beltavel.doimg.androidgenerals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PrefManager {

    public final static String STARTING_SEARCH = "sgStartingSearch";
    public final static String SUGGEST_WORDS_SET = "sgWordSet";
    public static final String EMPTY_STRING = "";

    public final static String PREF_GROUP_NAME = "com.shortapp.doimg";
    private final SharedPreferences pref;

    private PrefManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_GROUP_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getManager(Context context) {
        return new PrefManager(context);
    }

    public void store(String key, String text) {
        pref.edit().putString(key, text).commit();
    }

    public String get(String key, String returnOnNotFound) {
        return pref.getString(key, returnOnNotFound);
    }

    public void setFlag(String key, boolean flag) {
        pref.edit().putBoolean(key, flag).commit();
    }

    public boolean getFlag(String key) {
        return pref.getBoolean(key, false);
    }

    public void storeSet(String key, Set<String> set) {
        pref.edit().putStringSet(key, set).commit();
        Log.v("sgReg", "REGISTRADO!");
    }

    public Set<String> getSet(String key) {
        // Returns a copy because the set that SharedPreferences hands back must not be modified;
        // callers can add to the copy and pass it back to storeSet. A missing key gives an empty
        // set.
        return new HashSet<String>(pref.getStringSet(key, new HashSet<String>()));
    }
}
