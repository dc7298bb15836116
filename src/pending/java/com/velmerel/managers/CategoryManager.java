/*
 * Keeps category lists (own mix, reminders and recently used) as Gson JSON lists in default
 * preferences, with the selected category string and two "new" flags beside them. Each add method
 * reads its list, appends the category if it is not already present, and writes the whole list
 * back. orderCategoriesByDay splits a section's category ids into blocks of four and reorders the
 * blocks according to getBlockLoad. Because getBlockLoad picks one of three orders from the day of
 * the month, the order shown changes from one day to the next.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.Quotes;
import com.velmerel.facts.R;
import com.velmerel.model.Category;
import com.velmerel.model.Section;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CategoryManager {
    private static final String PREF_RECENT_CATEGORIES = "PREF_RECENT_CATEGORIEScom.hrd.facts";
    private static final String PREF_CATEGORY_OWN_MIX = "PREF_CATEGORY_OWN_MIXcom.hrd.facts";
    private static final String PREF_CATEGORY_SELECTED = "PREF_CATEGORY_SELECTED_com.velmerel.facts";
    private static final String PREF_CATEGORY_REMINDERS = "pref_category_reminderscom.hrd.facts";
    private static final String PREF_NEW_CATEGORY = "PREF_NEW_CATEGORYcom.hrd.facts";
    private static final String PREF_NEW_THEME = "PREF_NEW_THEMEcom.hrd.facts";

    /**
     * Duplicates are detected with Category.equals; the list is written back with commit() even
     * when nothing was added.
     */
    public static void addCategoryOwnMix(Category category) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<Category> categories = getCategoriesOwnMix();
        if (categories.isEmpty()) {
            categories = new ArrayList<>();
        }

        if(!categories.contains(category)) {
            categories.add(category);
        }

        SharedPreferences.Editor editor = preferences.edit();

        if (categories != null) {
            String jsonCurrent = new Gson().toJson(categories);
            editor.putString(PREF_CATEGORY_OWN_MIX, jsonCurrent);
        }

        editor.commit();
    }

    public static void addCategoryReminder(Category category) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<Category> categories = getCategoriesReminders();
        if (categories.isEmpty()) {
            categories = new ArrayList<>();
        }

        if(!categories.contains(category)) {
            categories.add(category);
        }

        SharedPreferences.Editor editor = preferences.edit();

        if (categories != null) {
            String jsonCurrent = new Gson().toJson(categories);
            editor.putString(PREF_CATEGORY_REMINDERS, jsonCurrent);
        }

        editor.commit();
    }

    /**
     * An entry counts as already present when either its id or its title matches; it then stays in
     * its old position rather than moving. When adding pushes the size past maxCategories, the
     * oldest entry (index 0) is dropped. Example with max 3: [A,B,C] plus D gives [A,B,C,D], then
     * subList(1,4) gives [B,C,D]. The list is written with apply().
     */
    public static void addRecentCategory(Category category, int maxCategories) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        ArrayList<Category> categories = getRecentCategories();
        if (categories.isEmpty()) {
            categories = new ArrayList<>();
        }

        boolean add = true;
        for(Category categ : categories) {
            if (categ.getId().equals(category.getId()) || categ.getTitle().equals(category.getTitle())) {
                add = false;
                break;
            }
        }

        if(add) {
            categories.add(category);

            if (categories.size() > maxCategories) {
                // Keeps indices 1 to maxCategories, which removes exactly the first entry when the
                // list has just grown to maxCategories+1.
                ArrayList<Category> newCategories = new ArrayList<>(categories.subList(1, maxCategories+1));
                categories.clear();
                categories.addAll(newCategories);
            }

        }

        SharedPreferences.Editor editor = preferences.edit();

        if (categories != null) {
            String jsonCurrent = new Gson().toJson(categories);
            editor.putString(PREF_RECENT_CATEGORIES, jsonCurrent);
        }

        editor.apply();
    }

    /**
     * Stores "[]" rather than removing the key, so getCategoriesOwnMix parses an empty list;
     * clearCategoriesReminder does the same for reminders.
     */
    public static void clearCategoriesOwnMix() {
        ArrayList<Category> categories = new ArrayList<>();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        String jsonCurrent = new Gson().toJson(categories);
        editor.putString(PREF_CATEGORY_OWN_MIX, jsonCurrent);
        editor.commit();
    }

    public static void clearCategoriesReminder() {
        ArrayList<Category> categories = new ArrayList<>();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        String jsonCurrent = new Gson().toJson(categories);
        editor.putString(PREF_CATEGORY_REMINDERS, jsonCurrent);
        editor.commit();
    }

    /**
     * Day of month mod 3 chooses the result: remainder 1 (days 1, 4, …, 31) gives 2, remainder 2
     * (days 2, 5, …, 29) gives 3, and days divisible by 3 give 1. For example, the 14th gives 3
     * and the 15th gives 1.
     */
    public static int getBlockLoad() {
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth == 1 || dayOfMonth == 4 || dayOfMonth == 7 || dayOfMonth == 10 || dayOfMonth == 13 || dayOfMonth == 16 || dayOfMonth == 19 || dayOfMonth == 22 || dayOfMonth == 25 || dayOfMonth == 28 || dayOfMonth == 31) {
            return 2;
        } else if (dayOfMonth == 2 || dayOfMonth == 5 || dayOfMonth == 8 || dayOfMonth == 11 || dayOfMonth == 14 || dayOfMonth == 17 || dayOfMonth == 20 || dayOfMonth == 23 || dayOfMonth == 26 || dayOfMonth == 29) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * The cast relies on Gson building an ArrayList for a List type; reminders and recent
     * categories are read the same way.
     */
    public static ArrayList<Category> getCategoriesOwnMix() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_CATEGORY_OWN_MIX, null);
        if (json != null) {
            Type type = new TypeToken<List<Category>>(){}.getType();
            return (ArrayList<Category>) new Gson().fromJson(json, type);
        }
        return new ArrayList<>();
    }

    public static ArrayList<Category> getCategoriesReminders() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_CATEGORY_REMINDERS, null);
        if (json != null) {
            Type type = new TypeToken<List<Category>>(){}.getType();
            return (ArrayList<Category>) new Gson().fromJson(json, type);
        }
        return new ArrayList<>();
    }

    /**
     * Falls back to the default_category string resource until setCategorySelected is called.
     */
    public static String getCategorySelected() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getString(PREF_CATEGORY_SELECTED, getContext().getString(R.string.default_category));
    }

    private static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    public static ArrayList<Category> getRecentCategories() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString(PREF_RECENT_CATEGORIES, null);
        if (json != null) {
            Type type = new TypeToken<List<Category>>(){}.getType();
            return (ArrayList<Category>) new Gson().fromJson(json, type);
        }
        return new ArrayList<>();
    }

    /**
     * Defaults to true, so it reports a new category until setNewCategory(false) is stored;
     * hasNewTheme works the same way.
     */
    public static Boolean hasNewCategory() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getBoolean(PREF_NEW_CATEGORY, true);
    }

    public static Boolean hasNewTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getBoolean(PREF_NEW_THEME, true);
    }

    /**
     * Ids 0–3 go to list1, 4–7 to list2, 8–11 to list3, and the rest to list4. Example with 10 ids
     * on the 14th (load 3): list1 = 0–3, list2 = 4–7, list3 = 8–9, list4 empty, giving 8, 9, 0–3,
     * 4–7. The section passed in is changed and returned.
     */
    public static Section orderCategoriesByDay(Section section) {

        ArrayList<String> orderedList = new ArrayList<>();
        int size = section.getCategoriesId().size();

        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        ArrayList<String> list3 = new ArrayList<>();
        ArrayList<String> list4 = new ArrayList<>();

        if (size >= 12) {
            list1.addAll(section.getCategoriesId().subList(0, 4));
            list2.addAll(section.getCategoriesId().subList(4, 8));
            list3.addAll(section.getCategoriesId().subList(8, 12));
            list4.addAll(section.getCategoriesId().subList(12, size));
        } else if (size >= 8) {
            list1.addAll(section.getCategoriesId().subList(0, 4));
            list2.addAll(section.getCategoriesId().subList(4, 8));
            list3.addAll(section.getCategoriesId().subList(8, size));
        } else if (size >= 4) {
            list1.addAll(section.getCategoriesId().subList(0, 4));
            list2.addAll(section.getCategoriesId().subList(4, size));
        } else {
            // Too few categories to reorder in blocks, keep them as they are
            list1.addAll(section.getCategoriesId());
        }

        int propList = getBlockLoad();
        // Load 1 keeps the order 1,2,3,4; load 2 gives 2,3,1,4, leaving list4 last; load 3 gives
        // 3,4,1,2.
        switch (propList) {
            case 1:
                orderedList.addAll(list1);
                orderedList.addAll(list2);
                orderedList.addAll(list3);
                orderedList.addAll(list4);
                break;
            case 2:
                orderedList.addAll(list2);
                orderedList.addAll(list3);
                orderedList.addAll(list1);
                orderedList.addAll(list4);
                break;
            case 3:
                orderedList.addAll(list3);
                orderedList.addAll(list4);
                orderedList.addAll(list1);
                orderedList.addAll(list2);
                break;
        }

        section.setCategoriesId(orderedList);

        return section;
    }


    /**
     * The value is stored as the selected category, with apply().
     */
    public static void setCategorySelected(String theme){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()) .edit();
        editor.putString(PREF_CATEGORY_SELECTED, theme).apply();
    }

    public static void setNewCategory(boolean theme){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()) .edit();
        editor.putBoolean(PREF_NEW_CATEGORY, theme).apply();
    }

    public static void setNewTheme(boolean theme){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()) .edit();
        editor.putBoolean(PREF_NEW_THEME, theme).apply();
    }

}
