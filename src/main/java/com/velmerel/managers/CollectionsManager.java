/*
 * Stores the user's quote collections as one Gson JSON list under a single preference key. Every
 * change reads the whole list, alters it, and writes it all back with commit(). Lookups by id,
 * name or slug parse the stored JSON and scan it in order, returning the first match or null.
 * Whether a collection is in use is decided by CategoryManager's own mix and RoutinesManager's
 * routines, and some changes refresh widgets through WidgetManager. Intent builders open
 * CollectionsActivity with a quote and an EXTRA_MODE of 0 (add) or 1 (remove).
 */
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

import android.content.Intent;

import app.utils.AppConstants;
import com.velmerel.model.UserQuote;
import com.velmerel.view.menu.collections.CollectionsActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CollectionsManager {

    private static final String PREF_COLLECTIONS = "pref_collections_com.velmerel.facts";

    /**
     * Appends without checking ids, so adding a collection whose id is already stored leaves two
     * entries with that id; saveCollection replaces instead. A null collection is added only to
     * the in-memory list: the put is skipped, so storage is unchanged.
     */
    public static void addCollection(Collection collection) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<Collection> collections = getCollections();
        if (collections == null) {
            collections = new ArrayList<>();
        }
        
        collections.add(collection);

        SharedPreferences.Editor editor = preferences.edit();

        if (collection != null) {
            String jsonCurrent = new Gson().toJson(collections);
            editor.putString(PREF_COLLECTIONS, jsonCurrent);
        }

        // commit() writes synchronously on the calling thread, so a get right after this reads the
        // new list.
        editor.commit();
    }

    /**
     * id must be non-null because it is the receiver of equals; when ids repeat, the first stored
     * entry wins.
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

    /**
     * Names are not checked for uniqueness anywhere here, so with repeated names the first stored
     * collection is returned.
     */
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

    /**
     * A missing key yields a new empty list; changes to the returned list reach storage only when
     * a caller writes it back.
     */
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

    /**
     * Uses the Quotes application instance, so none of these static methods need a caller-supplied
     * context.
     */
    private static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    /**
     * True when id is one of the own-mix ids, or equals the id of any category in any routine; the
     * own mix is checked first, and routines only when it has no match.
     */
    public static boolean isCollectionUsed(String id) {

        for (String ownId : CategoryManager.INSTANCE.getOwnMix()) {
            if(ownId.equals(id)) {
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

    /**
     * Filters by id, so every stored entry with that id is dropped, including duplicates left by
     * addCollection; an unknown id rewrites the list unchanged.
     */
    public static void removeCollection(Collection collection) {
        ArrayList<Collection> collections = getCollections();
        ArrayList<Collection> newCollections = new ArrayList<>();

        for (Collection col : collections) {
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
     * Only the first entry with the matching id is replaced; the new copy keeps the stored id and
     * createdAt and takes name, quotes and userQuotes from the argument. If no id matches, the
     * unchanged list is still written back. Widgets are not refreshed here.
     */
    public static void updateCollection(Collection collection) {
        ArrayList<Collection> collections = getCollections();
        for (int i = 0; i < collections.size(); i++) {
            Collection col = collections.get(i);
            if (col.getId().equals(collection.getId())) {
                // Collection is immutable: the entry is replaced by a copy with the new quotes and name.
                collections.set(i, new Collection(col.getId(), collection.getName(), collection.getQuotes(),
                        collection.getUserQuotes(), col.getCreatedAt()));
                break;
            }
        }

        String jsonCurrent = new Gson().toJson(collections);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(PREF_COLLECTIONS, jsonCurrent);
        editor.commit();
    }

    /** Extra with the picker mode: 0 and 2 add the quote, 1 removes it (CollectionsActivity). */
    public static final String EXTRA_MODE = "extra_mode";
    /**
     * Holds a collection name, not an id, so renaming a collection leaves this pointing at the old
     * name.
     */
    private static final String PREF_SELECTED_COLLECTION = "pref_selected_collection_com.velmerel.facts";

    public static List<Collection> getAllCollections() {
        return getCollections();
    }

    /**
     * Overwrites the whole stored list with exactly the given one, using commit().
     */
    private static void storeCollections(List<Collection> collections) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(PREF_COLLECTIONS, new Gson().toJson(collections));
        editor.commit();
    }

    /** Replaces the stored collection with the same id, or adds it when there is none. */
    public static void saveCollection(Collection collection) {
        // Unlike updateCollection, the argument is stored as-is, including its own createdAt.
        ArrayList<Collection> collections = getCollections();
        boolean replaced = false;
        for (int i = 0; i < collections.size(); i++) {
            if (collections.get(i).getId().equals(collection.getId())) {
                collections.set(i, collection);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            collections.add(collection);
        }
        storeCollections(collections);
    }

    public static void saveCollections(List<Collection> collections) {
        storeCollections(collections);
    }

    public static void deleteCollection(Collection collection) {
        removeCollection(collection);
    }

    /** updateWidgets false saves without refreshing the widgets, for callers that save several times. */
    public static void updateCollection(Collection collection, boolean updateWidgets) {
        updateCollection(collection);
        // The widget refresh runs after updateCollection's commit, so widgets read the
        // already-saved list.
        if (updateWidgets) {
            WidgetManager.INSTANCE.updateAllWidgets(Quotes.Companion.getInstance());
        }
    }

    /** A collection used as a category (in the own mix or a routine) must not be emptied. */
    public static boolean isProtectedCollection(Collection collection) {
        // Protection is the same test as isCollectionUsed on the collection's id; isProtected and
        // isCategoryCollection give the same answer.
        return isCollectionUsed(collection.getId());
    }

    public static boolean isProtected(Collection collection) {
        return isProtectedCollection(collection);
    }

    public static boolean isCategoryCollection(Collection collection) {
        return isProtectedCollection(collection);
    }

    /**
     * A collection saved again under a new id: the own mix names it by the new id, and the widgets
     * are refreshed.
     */
    public static void notifyCollectionUpdated(Collection oldCollection, Collection newCollection) {
        // A copy of the own-mix ids is edited, and only the first occurrence of the old id is
        // replaced. The own mix is saved only when the old id was found, while widgets are
        // refreshed in every case.
        List<String> ownMix = new ArrayList<>(CategoryManager.INSTANCE.getOwnMix());
        int index = ownMix.indexOf(oldCollection.getId());
        if (index >= 0) {
            ownMix.set(index, newCollection.getId());
            CategoryManager.INSTANCE.saveOwnMixIds(ownMix);
        }
        WidgetManager.INSTANCE.updateAllWidgets(Quotes.Companion.getInstance());
    }

    public static boolean isInUse(String id) {
        return isCollectionUsed(id);
    }

    /** A collection's category slug is its id, optionally behind "collection_" or "collection-". */
    public static Collection findCollectionBySlug(String slug) {
        // Both prefixes are 11 characters, so one substring length serves both: "collection_42"
        // and "collection-42" each give "42". A collection matches on either the full slug or the
        // stripped id.
        String id = slug;
        if (slug.startsWith("collection_") || slug.startsWith("collection-")) {
            id = slug.substring("collection_".length());
        }
        for (Collection col : getCollections()) {
            if (col.getId().equals(slug) || col.getId().equals(id)) {
                return col;
            }
        }
        return null;
    }

    /**
     * True as soon as any collection's containsQuote accepts the quote; stops at the first hit.
     */
    public static boolean containsQuote(UserQuote quote) {
        for (Collection col : getCollections()) {
            if (col.containsQuote(quote)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns every matching collection in stored order, or an empty list when none holds the
     * quote.
     */
    public static List<Collection> findCollectionsWithQuote(UserQuote quote) {
        ArrayList<Collection> result = new ArrayList<>();
        for (Collection col : getCollections()) {
            if (col.containsQuote(quote)) {
                result.add(col);
            }
        }
        return result;
    }

    /**
     * Sums count() over all collections, so a quote kept in two collections is counted twice.
     */
    public static int countQuotes() {
        int count = 0;
        for (Collection col : getCollections()) {
            count += col.count();
        }
        return count;
    }

    public static void saveQuoteToCollection(UserQuote quote, Collection collection) {
        // The quote is stamped with the current time before being added, and the result is saved
        // through updateCollection, which keeps the stored id and createdAt and does not refresh
        // widgets.
        updateCollection(collection.plusQuote(quote.withNewDate(System.currentTimeMillis())));
    }

    public static void removeQuoteFromCollection(UserQuote quote, Collection collection) {
        updateCollection(collection.remove(quote));
    }

    /** Gives the quote a new date in the collection, which moves it to the newest place. */
    public static void touchQuoteInCollection(UserQuote quote, Collection collection) {
        // Removing first leaves a single entry for the quote rather than the old one beside the
        // newly dated copy.
        updateCollection(collection.remove(quote).plusQuote(quote.withNewDate(System.currentTimeMillis())));
    }

    /** Renames the collection with that id; returns the renamed collection, or null when there is none. */
    public static Collection renameCollection(String id, String name) {
        // The renamed copy keeps the stored quotes, user quotes and createdAt; only the name
        // changes.
        Collection col = getCollectionById(id);
        if (col == null) {
            return null;
        }
        Collection renamed = new Collection(col.getId(), name, col.getQuotes(), col.getUserQuotes(), col.getCreatedAt());
        updateCollection(renamed);
        return renamed;
    }

    /** The collection last chosen in the picker, offered first the next time. */
    public static void setSelectedName(String name) {
        // Written with apply(), unlike the collection list, which is written with commit().
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString(PREF_SELECTED_COLLECTION, name).apply();
    }

    public static void saveSelectedCollection(String name) {
        setSelectedName(name);
    }

    /** Makes the collection with that id the one offered first; an unknown id changes nothing. */
    public static void setSelectedId(String id) {
        // Stores the found collection's name, as the selection is kept by name.
        Collection col = getCollectionById(id);
        if (col != null) {
            setSelectedName(col.getName());
        }
    }

    /**
     * Null until a name has been set.
     */
    public static String getSelectedName() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(PREF_SELECTED_COLLECTION, null);
    }

    /**
     * The quote is turned into its render string with toRenderQuoteFormat, the same form the
     * String overload puts in EXTRA_QUOTE, so the activity gets one format from both.
     */
    private static Intent pickerIntent(Context context, UserQuote quote, int mode) {
        return new Intent(context, CollectionsActivity.class)
                .putExtra(AppConstants.EXTRA_QUOTE, quote.toRenderQuoteFormat())
                .putExtra(EXTRA_MODE, mode);
    }

    /** Opens the collections screen to add the quote to a collection. */
    public static Intent createOpenCollectionsIntent(Context context, UserQuote quote) {
        // Mode 0, the same intent as addToCollectionIntent.
        return pickerIntent(context, quote, 0);
    }

    public static Intent addToCollectionIntent(Context context, UserQuote quote) {
        return pickerIntent(context, quote, 0);
    }

    /** Opens the collections screen to remove the quote from a collection. */
    public static Intent createShareQuoteIntent(Context context, UserQuote quote) {
        // Mode 1, the same intent as removeFromCollectionIntent.
        return pickerIntent(context, quote, 1);
    }

    public static Intent removeFromCollectionIntent(Context context, UserQuote quote) {
        return pickerIntent(context, quote, 1);
    }

    /** The same picker for a quote given as its stored text (the form EXTRA_QUOTE carries). */
    private static Intent pickerIntent(Context context, String quote, int mode) {
        return new Intent(context, CollectionsActivity.class)
                .putExtra(AppConstants.EXTRA_QUOTE, quote)
                .putExtra(EXTRA_MODE, mode);
    }

    /**
     * Mode 0 with the quote text passed through unchanged; removeFrom below is the same with mode
     * 1.
     */
    public static Intent addTo(Context context, String quote) {
        return pickerIntent(context, quote, 0);
    }

    public static Intent removeFrom(Context context, String quote) {
        return pickerIntent(context, quote, 1);
    }
}
