/*
 * Builds the quote feed for the user's selected tags from raw text resources, one quote per line.
 * getQuotesFromSelectedTags loads a base quote file for the current language and turns each
 * selected tag's category ids into language-suffixed resource names. readCategoriesGroup loads and
 * deduplicates those category files into a map keyed by that name. The base quotes are then cut
 * into batches, and each batch gets category quotes mixed in and is shuffled, using up each
 * category's entries as it goes. getSelectedTags separately marks matching tags on the full tag
 * list from AppDataManager.
 */
package com.velmerel.managers;

import android.content.Context;

import com.velmerel.model.Tag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TagsManager {
    
    
    public static ArrayList<String> getQuotesFromSelectedTags(Context context) {
        ArrayList<String> returnList = new ArrayList<>();
        ArrayList<Tag> selectedTags = SettingsManager.getSelectedTags();
        ArrayList<String> myQuotesL = new ArrayList<>();
        // The base resource name is "quotes" plus the language suffix from SettingsManager, the
        // same suffix added to category ids below, so both reads pick files of one language.
        try (InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier("quotes" + SettingsManager.getLanguageFiles(), "raw", context.getPackageName()))) {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String readLine;
            while ((readLine = br.readLine()) != null) {
                myQuotesL.add(readLine);
            }
            myQuotesL = QuotesManager.removeDuplicates(myQuotesL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // A category shared by two tags is listed twice and then gets two shares per batch, the
        // second taken from what the first left.
        ArrayList<String> categoriesToFetch = new ArrayList<>();
        for (Tag tag : selectedTags) {
            for (String categoryId : tag.getCategoriesId()) {
                categoriesToFetch.add(categoryId + SettingsManager.getLanguageFiles());
            }
        }
    
        HashMap<String, ArrayList<String>> quotesByCategory = readCategoriesGroup(categoriesToFetch, context);
        
        
        ArrayList<String> batchQuotes = new ArrayList<>();
        ArrayList<String> orderedBatchQuotes = new ArrayList<>();
    
        int batchSize = 100;
        // Each batch takes 30 category quotes split evenly and rounded down: with 3 categories
        // each gives 10, and with more than 30 each gives 0. The empty check avoids dividing by
        // zero when no tag is selected.
        int selectedQuotesQuantityPerCategory = categoriesToFetch.isEmpty() ? 0 : 30 / categoriesToFetch.size();
        
        for (String tempQuote : myQuotesL) {
            batchQuotes.add(tempQuote);
            // Once 100 base quotes have gathered, the category shares are added, the batch is
            // shuffled and moved to the result, and a new batch starts.
            if (batchQuotes.size() == batchSize) {
                for (String categoriesName : categoriesToFetch) {
                    int selectedQuotesQuantity = 0;
                    ArrayList<String> quotesTempList = new ArrayList<>();
                    if (quotesByCategory.containsKey(categoriesName)) {
                        ArrayList<String> quotesList = new ArrayList<>(quotesByCategory.get(categoriesName));
                        quotesTempList.addAll(quotesList);
                        for (String quote : quotesList) {
                            if (selectedQuotesQuantity < selectedQuotesQuantityPerCategory) {
                                batchQuotes.add(quote);
                                selectedQuotesQuantity++;
                                quotesTempList.remove(quote);
                            }
                        }
                        // Taken quotes are removed from the working copy and the map entry is
                        // replaced, so a category quote lands in at most one batch and a category
                        // that runs short adds fewer quotes or none.
                        quotesByCategory.put(categoriesName, quotesTempList);
                    }
                }
                
                Collections.shuffle(batchQuotes);
                orderedBatchQuotes.addAll(batchQuotes);
                batchQuotes = new ArrayList<>();
            }
        }
        
        
        returnList.addAll(orderedBatchQuotes);
        return returnList;
    }
    
    
    public static ArrayList<Tag> getSelectedTags(Context context) {
        // The copy is shallow and holds the same Tag objects that AppDataManager.getTags returned,
        // so changeSelected acts on those objects.
        ArrayList<Tag> allTags = new ArrayList<>(AppDataManager.getTags(context));
        ArrayList<Tag> selectedTagsFromSettings = SettingsManager.getSelectedTags();
        
        for (Tag setTag : selectedTagsFromSettings) {
            for (Tag tag : allTags) {
                if (tag.getId().equals(setTag.getId())) {
                    tag.changeSelected();
                }
            }
        }
        
        return selectedTagsFromSettings;
    }
    
    public static HashMap<String, ArrayList<String>> readCategoriesGroup(ArrayList<String> categoriesToFetch, Context context) {
        HashMap<String, ArrayList<String>> quotesByCategory = new HashMap<>();
        
        for (String categoriesName : categoriesToFetch) {
            ArrayList<String> quotesTempList = new ArrayList<>();
            try {
                // getIdentifier returns 0 when no raw resource has the name, so a category with no
                // file for this language is skipped and gets no map key, which the caller checks
                // with containsKey.
                int rawId = context.getResources().getIdentifier(categoriesName, "raw", context.getPackageName());
    
                if (rawId != 0) {
        
                    try (InputStream inputStream = context.getResources().openRawResource(rawId)) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                        String readLine;
    
                        while ((readLine = br.readLine()) != null) {
                            quotesTempList.add(readLine);
                        }
                        quotesByCategory.put(categoriesName, QuotesManager.removeDuplicates(quotesTempList));
                    }
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return quotesByCategory;
    }
    
    
}
