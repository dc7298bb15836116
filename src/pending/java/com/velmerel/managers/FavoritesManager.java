/*
 * Stores favorite quotes as a JSON list of strings under one preference key. Adding appends to the
 * list, while the check and removal match an entry either whole or by the text after a " %% "
 * separator, and the count ignores duplicate entries.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {

    private static final String PREF_FAVORITES = "pref_favorites_com.velmerel.facts";

    /**
     * Appends without checking for an existing entry, so duplicates can be stored. A null label is
     * added only in memory, and the put is skipped.
     */
    public static void addFavorite(String label) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<String> array = getFavorites();
        if (array == null) {
            array = new ArrayList<>();
        }

        array.add(label);

        SharedPreferences.Editor editor = preferences.edit();

        if (label != null) {
            String jsonCurrent = new Gson().toJson(array);
            editor.putString(PREF_FAVORITES, jsonCurrent);
        }

        editor.commit();
    }

    private static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    public static ArrayList<String> getFavorites () {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_FAVORITES, null);
        if (json != null) {
            Type type = new TypeToken<List<String>>(){}.getType();
            return (ArrayList<String>) new Gson().fromJson(json, type);
        }
        return new ArrayList<>();
    }

    /**
     * Counts entries after QuotesManager.removeDuplicates, so stored duplicates count once;
     * returns 0 when nothing was ever stored.
     */
    public static int getFavoritesCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_FAVORITES, null);
        if (json != null) {
            Type type = new TypeToken<List<String>>(){}.getType();
            ArrayList<String> quotes = (ArrayList<String>) new Gson().fromJson(json, type);
            return QuotesManager.removeDuplicates(quotes).size();
        }
        return 0;
    }


    public static boolean isFavorite(String label) {
        // A label with this marker is cut to the text between the first and second "#": "SHOW AD
        // #abc" becomes "abc". The label must be non-null for contains to run.
        if (label.contains("SHOW AD #")) {
            label = label.split("#")[1];
        }
        ArrayList<String> array = getFavorites();
        if (array != null) {
            for (String tag : array) {
                // Exact match, whole or the quote after a stored "<date> %% " prefix: a stored
                // favorite "xabcx" does not make "abc" count as a favorite.
                if (tag.equals(label) || tag.endsWith(" %% " + label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The filtered list is written with commit(); a null label skips the put, so storage is left
     * unchanged.
     */
    public static void removeFavorite(String label) {

        ArrayList<String> array = getFavorites();
        // Every entry isFavorite matches is dropped, duplicates and dated forms included.
        array.removeIf(tag -> tag.equals(label) || tag.endsWith(" %% " + label));

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        if (label != null) {
            String jsonCurrent = new Gson().toJson(array);
            editor.putString(PREF_FAVORITES, jsonCurrent);
        }

        editor.commit();
    }

}
