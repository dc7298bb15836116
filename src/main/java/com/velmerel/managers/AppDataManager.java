/*
 * Caches the app's content lists (fonts, themes, tags, sources and one information object) as Gson
 * JSON in the default SharedPreferences, and loads each one from a bundled asset file the first
 * time it is needed. Each get method reads its preference key. When nothing usable is stored, it
 * calls the matching update method, which reads the asset, parses it, stores it through the save
 * method and returns it, so later gets read from preferences. The information and tags assets are
 * chosen by SettingsManager.getLanguageFiles(). Mood data is parsed from its asset on every call
 * and never stored, and a data version integer is kept under its own key.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.model.Font;
import com.velmerel.model.Information;
import com.velmerel.model.MoodJson;
import com.velmerel.model.Source;
import com.velmerel.model.Tag;
import com.velmerel.model.Theme;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppDataManager {

    /**
     * Each key names one stored JSON entry; changing a key's text orphans what was stored under
     * the old text, so the next get reloads from the asset.
     */
    private static final String 	PREF_DATA_VERSION 						= "PREF_DATA_VERSIONcom.hrd.facts";
    private static final String 	PREF_SOURCES_JSON 						= "PREF_SOURCES_JSONcom.hrd.facts";
    private static final String 	PREF_THEMES_JSON 						= "PREF_THEMES_JSONcom.hrd.facts";
    private static final String 	PREF_INFORMATION_JSON 					= "PREF_INFORMATION_JSONcom.hrd.facts";
    private static final String 	PREF_TAGS_JSON 							= "PREF_TAGS_JSONcom.hrd.facts";
    private static final String 	PREF_FONTS_JSON 						= "PREF_FONTS_JSONcom.hrd.facts";

    /**
     * Returns 0 until setDataVersion has been called.
     */
    public static int getDataVersion () {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        return preferences.getInt(PREF_DATA_VERSION, 0);
    }

    /**
     * Preferences always come from SettingsManager's context; the context passed in is used only
     * to open the asset when a reload is needed.
     */
    public static ArrayList<Font> getFonts (Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<Font> mFonts = new ArrayList<>();
        String fontsJson = preferences.getString(PREF_FONTS_JSON, null);
        // With no stored string mFonts stays the empty list, which the check below treats the same
        // as a stored "[]": either case reloads from fonts.json.
        if (fontsJson != null) {
            Type type = new TypeToken<ArrayList<Font>>(){}.getType();
            mFonts = new Gson().fromJson(fontsJson, type);
        }

        // The reload returns null when the asset cannot be read, and that null is passed straight
        // back to the caller.
        if(mFonts.isEmpty()) {
            return updateFonts(context);
        } else {
            return mFonts;
        }
    }

    public static Information getInformation (Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        String informationJson = preferences.getString(PREF_INFORMATION_JSON, null);

        // Gson returns null for a null input string, so a missing key reaches the null check below
        // and triggers the reload from the asset.
        Information information = new Gson().fromJson(informationJson, Information.class);

        if (information == null) {
            return updateInformation(context);
        } else {
            return information;
        }
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available(), decodes it as UTF-8,
     * and returns null after printing the stack trace on an IOException.
     */
    private static String getMoodJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("mood.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * No preference cache here: every call reads and parses mood.json again, so repeated calls
     * cost one asset read each.
     */
    public static MoodJson getMoodsInformation(Context context) {
        String moodJson = getMoodJson(context);

        Type type = new TypeToken<MoodJson>(){}.getType();
        MoodJson currentMoods = new Gson().fromJson(moodJson, type);
        return currentMoods;
    }

    /**
     * The stored map is keyed by Source label, as built in updateSources; an empty map, whether
     * stored or defaulted, triggers a reload.
     */
    public static HashMap<String, Source> getSources (Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        HashMap<String, Source> mSources = new HashMap<>();
        String sourcesJson = preferences.getString(PREF_SOURCES_JSON, null);
        if (sourcesJson != null) {
            Type type = new TypeToken<HashMap<String, Source>>(){}.getType();
            mSources = new Gson().fromJson(sourcesJson, type);
        }

        if(mSources.isEmpty()) {
            return updateSources(context);
        } else {
            return mSources;
        }
    }

    public static ArrayList<Tag> getTags (Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<Tag> mTags = new ArrayList<>();
        String tagsJson = preferences.getString(PREF_TAGS_JSON, null);
        if (tagsJson != null) {
            Type type = new TypeToken<ArrayList<Tag>>(){}.getType();
            mTags = new Gson().fromJson(tagsJson, type);
        }

        if(mTags.isEmpty()) {
            return updateTags(context);
        } else {
            return mTags;
        }
    }

    public static ArrayList<Theme> getThemes (Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<Theme> mThemes = new ArrayList<>();
        String themesJson = preferences.getString(PREF_THEMES_JSON, null);
        if (themesJson != null) {
            Type type = new TypeToken<ArrayList<Theme>>(){}.getType();
            mThemes = new Gson().fromJson(themesJson, type);
        }

        if(mThemes.isEmpty()) {
            return updateThemes(context);
        } else {
            return mThemes;
        }
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences change at once, so a
     * get right after this sees the new list.
     */
    public static void saveFonts (ArrayList<Font> fonts) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit();

        String fontsJson = new Gson().toJson(fonts);

        editor.putString(PREF_FONTS_JSON, fontsJson);
        editor.apply();
    }

    public static void saveInformation (Information information) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit();

        String informationJson = new Gson().toJson(information);

        editor.putString(PREF_INFORMATION_JSON, informationJson);
        editor.apply();
    }

    public static void saveSources (HashMap<String, Source> sources) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit();

        String sourcesJson = new Gson().toJson(sources);

        editor.putString(PREF_SOURCES_JSON, sourcesJson);
        editor.apply();
    }

    public static void saveTags (ArrayList<Tag> tags) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit();

        String tagsJson = new Gson().toJson(tags);

        editor.putString(PREF_TAGS_JSON, tagsJson);
        editor.apply();
    }

    public static void saveThemes (ArrayList<Theme> themes) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext()).edit();

        String themesJson = new Gson().toJson(themes);

        editor.putString(PREF_THEMES_JSON, themesJson);
        editor.apply();
    }

    /**
     * Written with apply(), so getDataVersion sees the new value immediately even before the disk
     * write finishes.
     */
    public static void setDataVersion (int version) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        SharedPreferences.Editor editor = preferences.edit().putInt(PREF_DATA_VERSION, version);
        editor.apply();
    }

    /**
     * On an IOException nothing is saved and null is returned, so the next getFonts sees no stored
     * list and tries the asset again.
     */
    public static ArrayList<Font> updateFonts (Context context) {
        String fontsJson = null;
        try {
            InputStream is = context.getAssets().open("fonts.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            fontsJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Type type = new TypeToken<ArrayList<Font>>(){}.getType();
        ArrayList<Font> mFonts = new Gson().fromJson(fontsJson, type);
        saveFonts(mFonts);

        return mFonts;
    }

    public static Information updateInformation (Context context) {
        String informationJson = null;
        try {
            // The language suffix goes between "information" and ".json", so each language has its
            // own asset; the stored copy is not keyed by language, so after the suffix changes
            // getInformation keeps returning the old copy until updateInformation runs again.
            InputStream is = context.getAssets().open("information" + SettingsManager.getLanguageFiles() +  ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            informationJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Information information = new Gson().fromJson(informationJson, Information.class);
        saveInformation(information);

        return information;
    }

    public static HashMap<String, Source> updateSources (Context context) {
        String sourcesJson = null;
        try {
            InputStream is = context.getAssets().open("sources.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            sourcesJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        // The asset is read as a map whose own keys are then dropped: each Source is re-keyed by
        // getLabel(). For example, asset keys "a"→label "X" and "b"→label "Y" give the map {X, Y}.
        // Two sources with the same label keep only the one iterated last.
        Type type = new TypeToken<Map<String, Source>>(){}.getType();
        Map<String, Source> readSources = new Gson().fromJson(sourcesJson, type);
        HashMap<String, Source> mSources = new HashMap<>();
        Iterator<Map.Entry<String, Source>> iterator = readSources.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Source> entry = iterator.next();
            mSources.put(entry.getValue().getLabel(), entry.getValue());
            // Removing through the iterator empties the local readSources as it is copied; only
            // mSources is kept.
            iterator.remove();
        }

        saveSources(mSources);

        return mSources;
    }

    public static ArrayList<Tag> updateTags (Context context) {
        String tagsJson = null;
        try {
            // As with information, the tags asset depends on the language suffix but the stored
            // copy does not, so a language change needs an explicit updateTags call.
            InputStream is = context.getAssets().open("tags" + SettingsManager.getLanguageFiles() +".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            tagsJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Type type = new TypeToken<ArrayList<Tag>>(){}.getType();
        ArrayList<Tag> mTags = new Gson().fromJson(tagsJson, type);
        saveTags(mTags);

        return mTags;
    }

    /**
     * Same flow as updateFonts with themes.json: read, parse, save, return; null and nothing saved
     * on a read failure.
     */
    public static ArrayList<Theme> updateThemes (Context context) {
        String themesJson = null;
        try {
            InputStream is = context.getAssets().open("themes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            themesJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        Type type = new TypeToken<ArrayList<Theme>>(){}.getType();
        ArrayList<Theme> mThemes = new Gson().fromJson(themesJson, type);
        saveThemes(mThemes);

        return mThemes;
    }

}
