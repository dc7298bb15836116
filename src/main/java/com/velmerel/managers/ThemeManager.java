/*
 * Stores and orders themes: rotates a theme list by day of month, saves the applied theme and the
 * user's edited theme as Gson JSON in the default shared preferences, and passes selection,
 * default and preview queries on to ThemeSettings.INSTANCE. The static fields are set when the
 * class is first loaded, so the first use of any ThemeManager member also reads the transparent
 * filters and filters preview from ThemeSettings. Preference access goes through the application
 * instance from Quotes.Companion, so only the picker intent needs a Context from the caller.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.velmerel.Quotes;
import com.velmerel.model.Theme;

import app.quote.model.ThemeSelection;
import com.velmerel.model.themes.Theme3;
import com.velmerel.model.themes.ThemeFiltersPreview;
import app.quote.model.ThemeDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ThemeManager {
    
    /**
     * Preference keys for the applied theme and the edited theme; each holds one Theme as Gson
     * JSON.
     */
    private static final String PREF_THEME = "pref_theme_com.velmerel.facts";
    private static final String PREF_EDIT_THEME = "pref_edit_theme_com.velmerel.facts";

    /*
     * The same values as the get* methods below, in the field form Kotlin callers read
     * (ThemeManager.transparentFilters ...). The transparent filters never change; the filters
     * preview is built once, with the day's order; the recent ids are a live view that reads the
     * stored list on every access.
     */
    public static final List<Theme3> transparentFilters = ThemeSettings.INSTANCE.getTransparentFilters();

    public static final ThemeFiltersPreview filtersPreview = ThemeSettings.INSTANCE.getFiltersPreview();

    /**
     * An AbstractList with only get and size is read-only, so add or set throw
     * UnsupportedOperationException. Each call fetches the stored list again, so a size read
     * earlier may not match a later get if the list changed in between.
     */
    public static final List<String> recentThemeIds = new java.util.AbstractList<String>() {
        @Override
        public String get(int index) {
            return ThemeSettings.INSTANCE.getRecentThemeIds().get(index);
        }

        @Override
        public int size() {
            return ThemeSettings.INSTANCE.getRecentThemeIds().size();
        }
    };
    
    private static Context getContext (){
        return Quotes.Companion.getInstance();
    }
    
    /**
     * Método que recibre un array y lo modifica el array adaptandolo a los bloques declarados
     * @param themeList nuestro array de temas inicial
     * @return array con los temas ordenados
     */
    public static ArrayList<Theme> orderThemesByDay(ArrayList<Theme> themeList) {
        ArrayList<Theme> returnList = new ArrayList<>();
        
        ArrayList<Theme> blankList = new ArrayList<>();
        
        for (Theme tempTheme : themeList) {
            blankList.add(tempTheme);
            // Themes are taken in chunks of 12; the indexOf check also closes the final, shorter
            // chunk at the list's last element.
            if (blankList.size() == 12 || themeList.indexOf(tempTheme) == themeList.size() - 1){
                int listSize = blankList.size();
                
                ArrayList<Theme> oneSet = new ArrayList<>();
                ArrayList<Theme> twoSet = new ArrayList<>();
                ArrayList<Theme> threeSet = new ArrayList<>();
                ArrayList<Theme> fourSet = new ArrayList<>();
    
                // Each chunk is cut into sets of 3, 3, 3 and the rest: 12 themes give 3/3/3/3, 10
                // give 3/3/4 with the fourth set empty, and 5 give 3/2.
                if (listSize >= 12) {
                    oneSet.addAll(blankList.subList(0,3));
                    twoSet.addAll(blankList.subList(3,6));
                    threeSet.addAll(blankList.subList(6,9));
                    fourSet.addAll(blankList.subList(9,listSize));
                } else if (listSize >= 8) {
                    oneSet.addAll(blankList.subList(0,3));
                    twoSet.addAll(blankList.subList(3,6));
                    threeSet.addAll(blankList.subList(6,listSize));
                } else if (listSize >= 4) {
                    oneSet.addAll(blankList.subList(0,3));
                    twoSet.addAll(blankList.subList(3,listSize));
                }
                
                // The day's block decides which set leads, and the others follow in cyclic order:
                // for a chunk t0..t11 on day 6 (block 2) the result is t3..t11 then t0..t2, and a
                // block 3 day gives t6..t11 then t0..t5.
                switch (getBlockLoad()) {
                    case 1: {
                        returnList.addAll(oneSet);
                        returnList.addAll(twoSet);
                        returnList.addAll(threeSet);
                        returnList.addAll(fourSet);
                        
                        break;
                    }
                    case 2: {
                        returnList.addAll(twoSet);
                        returnList.addAll(threeSet);
                        returnList.addAll(fourSet);
                        returnList.addAll(oneSet);
    
                        break;
                    }
                    case 3: {
                        returnList.addAll(threeSet);
                        returnList.addAll(fourSet);
                        returnList.addAll(oneSet);
                        returnList.addAll(twoSet);
    
                        break;
                    }
                    case 4: {
                        returnList.addAll(fourSet);
                        returnList.addAll(oneSet);
                        returnList.addAll(twoSet);
                        returnList.addAll(threeSet);
    
                        break;
                    }
                    default: {
                        break;
                    }
                }
                
                blankList = new ArrayList<>();
            }
        }
        
        return returnList;
    }
    
    /**
     * Maps the day of month to a block from 1 to 4 by the listed case labels; days 4, 11, 15, 19,
     * 23, 27 and 31 are not listed and fall to the default, returning 4. So the same list is
     * ordered differently as the date changes, and the same way for any two calls on one day.
     */
    public static int getBlockLoad() {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            case 1:
            case 5:
            case 8:
            case 12:
            case 16:
            case 20:
            case 24:
            case 28:
                return 1;
            case 2:
            case 6:
            case 9:
            case 13:
            case 17:
            case 21:
            case 25:
            case 29:
                return 2;
            case 3:
            case 7:
            case 10:
            case 14:
            case 18:
            case 22:
            case 26:
            case 30:
                return 3;
            default:
                return 4;
        }
    }
    
    public static void saveThemeData(Theme theme) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        
        // A null theme writes nothing, so the stored theme stays as it was; apply saves to disk in
        // the background.
        if (theme != null) {
            Gson gson = new Gson();
            prefs.putString(PREF_THEME, gson.toJson(theme));
        }
        prefs.apply();
    }
    
    /**
     * Returns null until a theme has been saved; otherwise Gson builds a new Theme from the stored
     * JSON on each call.
     */
    public static Theme getTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Gson gson = new Gson();
        String json = prefs.getString(PREF_THEME, null);
        if (json != null) {
            return gson.fromJson(json, Theme.class);
        } else {
            return null;
        }
    }
    
    public static Theme getEditTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Gson gson = new Gson();
        String json = prefs.getString(PREF_EDIT_THEME, null);
        if (json != null) {
            return gson.fromJson(json, Theme.class);
        } else {
            return null;
        }
    }
    
    public static void saveEditTheme(Theme theme) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        
        if (theme != null) {
            Gson gson = new Gson();
            prefsEditor.putString(PREF_EDIT_THEME, gson.toJson(theme));
        } else {
            // Putting null removes the key in SharedPreferences, so getEditTheme returns null
            // afterward.
            prefsEditor.putString(PREF_EDIT_THEME, null);
        }
        prefsEditor.apply();
    }
    
    
    
    /*
     * The theme selection lives in ThemeSettings (the same preferences); these forward to it for
     * the callers that ask ThemeManager.
     */

    public static ThemeSelection loadSelection() {
        return ThemeSettings.INSTANCE.loadSelection();
    }

    public static void saveSelection(ThemeSelection selection) {
        ThemeSettings.INSTANCE.saveSelection(selection);
    }

    public static ThemeSelection resolveSelection(Theme theme) {
        return ThemeSettings.INSTANCE.resolveSelection(theme);
    }

    public static Theme getDefaultTheme() {
        return ThemeSettings.INSTANCE.getDefaultTheme();
    }

    public static Theme getSavedTheme() {
        return ThemeSettings.INSTANCE.getSavedTheme();
    }

    public static List<String> getRandomThemeIds() {
        return ThemeSettings.INSTANCE.getRandomThemeIds();
    }

    public static Theme3 pickThemeToShow(List<Theme3> themes, String currentId) {
        return ThemeSettings.INSTANCE.pickThemeToShow(themes, currentId);
    }

    public static void traceAssetDownload(boolean isStart, String themeId, Throwable error) {
        ThemeSettings.INSTANCE.traceAssetDownload(isStart, themeId, error);
    }

    public static ThemeFiltersPreview getFiltersPreview() {
        return ThemeSettings.INSTANCE.getFiltersPreview();
    }

    public static List<Theme3> getTransparentFilters() {
        return ThemeSettings.INSTANCE.getTransparentFilters();
    }

    public static List<String> getRecentThemeIds() {
        return ThemeSettings.INSTANCE.getRecentThemeIds();
    }

    /** The id of the theme to show now; Random and Mix selections pick one on each call. */
    public static String currentThemeId() {
        return ThemeSettings.INSTANCE.getSelectedThemeId();
    }

    public static ThemeDetail getCurrentTheme() {
        return ThemeSettings.INSTANCE.getSelectedTheme();
    }

    /**
     * getCurrentTheme and getSelectedThemes return the same ThemeSettings value.
     */
    public static ThemeDetail getSelectedThemes() {
        return ThemeSettings.INSTANCE.getSelectedTheme();
    }

    /** The user's custom (edited) theme, or null when there is none. */
    public static Theme customTheme() {
        return getEditTheme();
    }

    /**
     * Opens the Unsplash picker for one background photo. The screen is named by class name, as
     * UnsplashPickerActivity.createIntent builds it, so this manager does not depend on the screen.
     */
    public static Intent unsplashPickerIntent(Context context) {
        return new Intent().setClassName(context, "com.velmerel.view.themes.unsplash.UnsplashPickerActivity")
                .putExtra("EXTRA_IS_MULTIPLE", false);
    }

    /**
     * A theme whose background video failed to play: recorded as an error, with the theme, through
     * the app's loggers, so the broken asset shows in the error reports.
     */
    public static void reportVideoError(Theme theme) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // getId is called on theme, so it must be non-null; String.valueOf turns a null name into
        // the text "null", so the map always gets a string.
        params.put("themeId", theme.getId());
        params.put("themeName", String.valueOf(theme.getName()));
        app.utils.LogKtKt.logError(new IllegalStateException("Video background failed to play, theme " + theme.getId()), params);
    }

    /** The theme being edited; null clears it. */
    public static void setEditedTheme(Theme theme) {
        saveEditTheme(theme);
    }
}
