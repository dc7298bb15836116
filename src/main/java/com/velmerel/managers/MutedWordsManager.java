/*
 * Keeps the user's muted words as one JSON array string in the default shared preferences, next to
 * a separate integer setting read with a default of 20. Each change follows the same cycle: read
 * the whole list through getMutedWords, change it in memory, then write the whole array back with
 * Gson. Writes of the list use apply, which updates the in-memory preferences at once and saves to
 * disk later, while the length setting uses commit, which saves before returning. Every method
 * reaches the preferences through SettingsManager.getContext, so that context must be available
 * before any call.
 */
package com.velmerel.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MutedWordsManager {

    private static final String PREF_MUTED_WORDS = "pref_muted_wordscom.hrd.facts_";
    private static final String PREF_MUTED_WORDS_LENGTH = "pref_muted_words_lengthcom.hrd.facts_";

    /**
     * Matching is by exact, case-sensitive equality, so adding "Cat" when "cat" is stored adds a
     * second entry; adding an existing word leaves the list unchanged but still rewrites it.
     */
    public static void addMutedWord(String mutedWord) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<String> mutedWords = getMutedWords();

        if(mutedWords == null) {
            mutedWords = new ArrayList<>();
        }

        if(!mutedWords.contains(mutedWord)) {
            mutedWords.add(mutedWord);
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_MUTED_WORDS, new Gson().toJson(mutedWords));

        editor.apply();

    }

    /**
     * Replaces the word at a zero-based position without any duplicate check; a position outside 0
     * to size minus 1 throws IndexOutOfBoundsException, so on an empty list every position throws.
     */
    public static void editMutedWord(String mutedWord, int position) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<String> mutedWords = getMutedWords();

        if(mutedWords == null) {
            mutedWords = new ArrayList<>();
        }

        mutedWords.set(position, mutedWord);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_MUTED_WORDS, new Gson().toJson(mutedWords));

        editor.apply();

    }

    public static void setMutedWordLength(int words) {
        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREF_MUTED_WORDS_LENGTH, words);
        editor.commit();
    }

    /**
     * Returns 20 until setMutedWordLength has stored a value.
     */
    public static Integer getMutedWordLength() {
        SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        return settings.getInt(PREF_MUTED_WORDS_LENGTH, 20);
    }

    /**
     * With no stored JSON this returns a new empty list. Gson builds an ArrayList for the List
     * type token, which is what lets the result be assigned to an ArrayList.
     */
    public static ArrayList<String> getMutedWords() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        String json = settings.getString(PREF_MUTED_WORDS, null);

        ArrayList<String> muttedWords;

        if (json != null) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            muttedWords = gson.fromJson(json, type);

        } else {
            muttedWords = new ArrayList<>();
        }

        return muttedWords;
    }

    /**
     * Only the first entry equal to the word is removed, and a word that is not in the list leaves
     * it unchanged. With a null word nothing is put, so apply saves no changes.
     */
    public static void removeMutedWords(String mutedWord) {

        ArrayList<String> mutedWords = getMutedWords();
        mutedWords.remove(mutedWord);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = settings.edit();
        if (mutedWord != null) {
            Gson gson = new Gson();
            String json = gson.toJson(mutedWords);
            editor.putString(PREF_MUTED_WORDS, json);
        }

        editor.apply();
    }
}
