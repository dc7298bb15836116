package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.model.Category;
import com.velmerel.model.Collection;
import com.velmerel.model.Routine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * All collections live in one JSON list under a single key, and every change rewrites the whole
 * list.
 */
public class CollectionsManager {

    private static final String PREF_COLLECTIONS = "pref_collections_com.velmerel.facts";

    public static void addCollection(Collection collection) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<Collection> collections = getCollections();
        if (collections == null) {
            collections = new ArrayList<>();
        }
        
        // No duplicate check is made, so adding the same id twice stores two entries.
        collections.add(collection);

        SharedPreferences.Editor editor = preferences.edit();

        // When collection is null, nothing is put; commit() still runs with an empty edit.
        if (collection != null) {
            String jsonCurrent = new Gson().toJson(collections);
            editor.putString(PREF_COLLECTIONS, jsonCurrent);
        }

        editor.commit();
    }

    /**
     * Returns the first entry whose id matches, or null when none matches or nothing is stored. id
     * must be non-null.
     */
    public static Collection getCollectionById(String id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_COLLECTIONS, null);
        if (json != null) {
            Type type = new TypeToken<List<Collection>>(){}.getType();
            ArrayList<Collection> collections = new Gson().fromJson(json, type);

            for (Collection col : collections) {
                if (id.equals(col.getId())) {
                    return col;
                }
            }
        }
        return null;
    }

    public static Collection getCollectionByName(String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_COLLECTIONS, null);
        if (json != null) {
            Type type = new TypeToken<List<Collection>>(){}.getType();
            ArrayList<Collection> collections = new Gson().fromJson(json, type);

            for (Collection col : collections) {
                if (name.equals(col.getName())) {
                    return col;
                }
            }
        }
        return null;
    }

    public static ArrayList<Collection> getCollections() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_COLLECTIONS, null);
        if (json != null) {
            Type type = new TypeToken<List<Collection>>(){}.getType();
            ArrayList<Collection> collections = new Gson().fromJson(json, type);
            return collections;
        }
        return new ArrayList<>();

    }

    private static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    /**
     * A collection counts as used when its id appears as a category id in the own mix or in any
     * routine's categories.
     */
    public static boolean isCollectionUsed(String id) {

        ArrayList<Category> ownCategories = CategoryManager.getCategoriesOwnMix();

        for (Category cat : ownCategories) {
            if(cat.getId().equals(id)) {
                return true;
            }
        }

        for (Routine routine : RoutinesManager.getRoutines()) {
            for (Category cat : routine.getCategoriesRoutine()) {
                if (cat.getId().equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void removeCollection(Collection collection) {
        ArrayList<Collection> collections = getCollections();
        ArrayList<Collection> newCollections = new ArrayList<>();

        for (Collection col : collections) {
            // Drops every entry with that id, not only the first.
            if(!col.getId().equals(collection.getId())) {
                newCollections.add(col);
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        String jsonCurrent = new Gson().toJson(newCollections);
        editor.putString(PREF_COLLECTIONS, jsonCurrent);
        editor.commit();
    }

    /**
     * Only the quotes and name of the first entry with a matching id are copied. If no id matches,
     * the list is saved back unchanged.
     */
    public static void updateCollection(Collection collection) {
        ArrayList<Collection> collections = getCollections();
        for (Collection col : collections) {
            if (col.getId().equals(collection.getId())) {
                col.setQuotes(collection.getQuotes());
                col.setName(collection.getName());
                break;
            }
        }

        String jsonCurrent = new Gson().toJson(collections);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(PREF_COLLECTIONS, jsonCurrent);
        editor.commit();
    }

}
