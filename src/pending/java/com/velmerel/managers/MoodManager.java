/*
 * Keeps two lists in the default shared preferences as JSON strings: a history of Mood entries and
 * a selection of Category entries. Every read turns a missing key into a new empty list. Every
 * change reads the full history, edits it in memory and writes it all back with commit, which
 * saves before returning. The context comes from the application instance obtained through Quotes,
 * so that instance must exist before any call.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.model.Category;
import com.velmerel.model.Mood;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoodManager {

    private static final String PREF_MOOD_HISTORY = "pref_mood_historycom.hrd.facts";
    private static final String PREF_MOOD_CATEGORIES = "pref_mood_categoriescom.hrd.facts";

    public static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    public static ArrayList<Mood> getMoodHistory() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = settings.getString(PREF_MOOD_HISTORY, null);

        ArrayList<Mood> moods;
        if (json != null) {
            Type type = new TypeToken<ArrayList<Mood>>() {}.getType();
            Gson gson = new Gson();
            moods = gson.fromJson(json, type);
        } else {
            moods = new ArrayList<>();
        }

        return moods;
    }

    public static ArrayList<Category> getSelectedMoodCategories() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = settings.getString(PREF_MOOD_CATEGORIES, null);

        ArrayList<Category> categories;
        if (json != null) {
            Type type = new TypeToken<List<Category>>() {}.getType();
            Gson gson = new Gson();
            categories = gson.fromJson(json, type);

        } else {
            categories = new ArrayList<>();
        }

        return categories;
    }

    /**
     * Removes the first stored mood whose id equals the given one, so the ids of the argument and
     * of every entry checked must be non-null. The break after removing is needed: continuing a
     * for-each loop after changing the list would throw ConcurrentModificationException. With no
     * match the history is rewritten unchanged.
     */
    public static void removeMood(Mood mood) {
        ArrayList<Mood> moods = getMoodHistory();
        for (Mood mood2 : moods) {
            if (mood2.getMoodId().equals(mood.getMoodId())) {
                int index = moods.indexOf(mood2);
                moods.remove(index);
                break;
            }
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = settings.edit();
        if (mood != null) {
            Gson gson = new Gson();
            String json = gson.toJson(moods);
            editor.putString(PREF_MOOD_HISTORY, json);
        }

        editor.commit();
    }

    /**
     * Appends without checking for an existing id, so saving the same mood twice stores two
     * entries.
     */
    public static void saveMoodHistory(Mood mood) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = settings.edit();
        ArrayList<Mood> moods = getMoodHistory();
        moods.add(mood);

        Gson gson = new Gson();
        String json = gson.toJson(moods);
        editor.putString(PREF_MOOD_HISTORY, json);

        editor.commit();
    }

    /**
     * Replaces the whole stored selection; any exception while serializing or committing is caught
     * and dropped, leaving the previous selection in place.
     */
    public static void setSelectedMoodCategories(ArrayList<Category> categories) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            SharedPreferences.Editor editor = settings.edit();
            Gson gson = new Gson();
            String json = gson.toJson(categories);
            editor.putString(PREF_MOOD_CATEGORIES, json);
            editor.commit();
        } catch (Exception e) {

        }
    }
}
