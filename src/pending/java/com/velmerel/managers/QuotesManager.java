/*
 * Static helpers that load quote lines from raw resources or user collections, filter them against
 * muted words and already-read quotes, and turn a stored line into a Quote object. Stored lines
 * can carry markers: text after " @@ " is a link, text before " %% " is a date, a "SHOW AD #"
 * prefix is stripped, and " @ " separates a word from its description and example. Read quotes,
 * the reminder position and the first-quote flag live in the default SharedPreferences, which
 * every preference method reaches through SettingsManager.getContext(). addReadQuote and
 * getReadQuotes share one JSON list that removeReadQuotes and removeReadQuotesAndSort consult when
 * picking what to show next.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerel.facts.R;
import com.velmerel.model.Collection;
import com.velmerel.model.Quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuotesManager {

    /**
     * Line count that getQuote falls back to when it is given a breakLine of 0.
     */
    public static final int AVERAGE_LINES = 5;
    /**
     * Keys in the default SharedPreferences; changing any of these strings leaves values saved
     * under the old key unreachable.
     */
    private static final String PREF_QUOTE_REMINDER_POSITION = "pref_quote_reminder_positioncom.hrd.facts_";
    private static final String PREF_READ_QUOTES = "pref_quotescom.hrd.facts_";
    private static final String PREF_FIRST_QUOTE = "pref_first_quote_com.velmerel.facts";

    /**
     * Puts a newline after each run of sentence punctuation that is followed by whitespace. With
     * fewer than 5 lines requested, commas also break, so "Be kind, always. Smile" at 3 lines
     * becomes "Be kind, \nalways. \nSmile"; at 5 or more only the period breaks. The matched
     * punctuation and space are kept through $0, and the newline goes after the space.
     */
    public static String addBreakLinesAfterDot(int linesNum, String quote, String author) {
        // Ellipses are swapped for a placeholder so the dot rule below does not add a break after
        // them; they are restored once all breaks are placed.
        quote = quote.replace("...", "_Ç_");
        quote = quote.replaceAll("[.]+\\s", "$0\n");
        quote = linesNum < 5 ? quote.replaceAll("[!?;:,]+\\s", "$0\n") : quote.replaceAll("[!?;:]+\\s", "$0\n");
        // Leading and trailing whitespace is trimmed only when there is no author; getQuote always
        // passes an empty author, so its text is always trimmed.
        quote = !author.isEmpty() ? quote : quote.trim();
        quote = quote.replace("_Ç_", "...");
        // A quote that ends in an ellipsis gets one trailing newline.
        quote = quote.endsWith("...") ? quote + "\n" : quote;
        return quote;
    }

    /**
     * A file of 0 means the main quotes file, found by name as "quotes" plus the language suffix;
     * any other value is used directly as a raw resource id. Every line becomes one entry. A name
     * that resolves to no resource gives id 0, and openRawResource then throws
     * Resources.NotFoundException, which this catch does not handle.
     */
    public static ArrayList<String> addQuotesFromFile(Context context, int file, ArrayList<String> quotes) {
        int rawFileId = file == 0 ? context.getResources().getIdentifier("quotes" + SettingsManager.getLanguageFiles(), "raw", context.getPackageName()) : file;
        String ret;
        ArrayList<String> quotesToAdd = new ArrayList<>();
        try (InputStream inputStream = context.getResources().openRawResource(rawFileId);
             BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            while ((ret = in.readLine()) != null) {
                quotesToAdd.add(ret);
            }

            // Add quotes to the list
            quotes.addAll(quotesToAdd);

            // On an IOException this return is skipped and the caller's list comes back without
            // the new lines, since they are only added after the whole file has been read.
            return removeDuplicates(quotes);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return quotes;
    }

    /**
     * Adds a capped share of quotes for one category of a mixed selection. The category name is
     * first tried as a raw resource; if none exists, a collection with that id is used; if that is
     * missing or empty, the main quotes file is read instead. categoriesQuotes must not be empty,
     * or the share division throws ArithmeticException.
     */
    public static ArrayList<String> addQuotesFromFileOwnMix(Context context, String file, ArrayList<String> categoriesQuotes, ArrayList<String> quotes) {

        // Check if is a custom category
        int rawFileId = context.getResources().getIdentifier(file, "raw", context.getPackageName());

        String ret;
        ArrayList<String> quotesFromFile = new ArrayList<>();

        // getIdentifier returns 0 when no raw resource has this name, which marks a custom
        // collection.
        if (rawFileId == 0) {

            for (Collection collection : CollectionsManager.getCollections()) {
                if (collection.getId().equals(file)) {
                    quotesFromFile.addAll(collection.getQuotes());
                    break;
                }
            }

            if (!quotesFromFile.isEmpty()) {

                // Add quotes to the list
                int numberOfQuotes = 100 / categoriesQuotes.size();

                int maxValue = numberOfQuotes;
                // The default category for the current language gets at least 30, so with 4
                // categories it gets 30 instead of 25.
                if (file.equals(context.getString(R.string.default_category) + SettingsManager.getLanguageFiles()) && numberOfQuotes < 30)
                    maxValue = 30;

                int count = 0;
                for (String quote : quotesFromFile) {

                    // Only the first maxValue quotes in collection order are taken; nothing is
                    // shuffled here.
                    if (count < maxValue) {
                        count++;
                        quotes.add(quote);
                    }
                }

                return quotes;
            }
            // Falling through to the main quotes file covers an id that matches no collection, or
            // a collection with no quotes.
            rawFileId = context.getResources().getIdentifier("quotes" + SettingsManager.getLanguageFiles(), "raw", context.getPackageName());
        }

        try (InputStream inputStream = context.getResources().openRawResource(rawFileId);
             BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
            while ((ret = in.readLine()) != null) {
                // Lines already in this batch or in the caller's list are skipped, so repeated
                // lines are not added twice.
                if (!quotesFromFile.contains(ret) && !quotes.contains(ret)) {
                    quotesFromFile.add(ret);
                }
            }

            // Add quotes to the list
            int numberOfQuotes = 100 / categoriesQuotes.size();

            int maxValue = numberOfQuotes;
            if (file.equals(context.getString(R.string.default_category) + SettingsManager.getLanguageFiles()) && numberOfQuotes < 30)
                maxValue = 30;

            int count = 0;
            // As above, the first maxValue new lines in file order are appended to the caller's
            // list.
            for (String quote : quotesFromFile) {
                if (count < maxValue) {
                    count++;
                    quotes.add(quote);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return quotes;
    }

    /**
     * Shuffles ownPick in place, so the caller's list order changes, then appends up to 100 /
     * categories.size() of it; 5 categories allow 20. categories must not be empty, and no
     * duplicate check is made against quotes.
     */
    public static ArrayList<String> addQuotesFromOwnFavoritePast(ArrayList<String> ownPick, ArrayList<String> categories, ArrayList<String> quotes) {
        Collections.shuffle(ownPick);

        int maxValue = 100 / categories.size();

        // Add quotes to the list
        int count = 0;
        for (String quote : ownPick) {
            if (count < maxValue) {
                count++;
                quotes.add(quote);
            }
        }

        return quotes;
    }

    /**
     * Reads the stored list, appends the quote only if it is not already there, and writes the
     * whole list back as JSON. apply() updates the in-memory preferences at once and saves to disk
     * in the background.
     */
    public static void addReadQuote(String quote) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        ArrayList<String> currentQuotesRead = getReadQuotes();
        // Covers stored JSON that parses to null.
        if (currentQuotesRead == null) currentQuotesRead = new ArrayList<>();

        if (!currentQuotesRead.contains(quote)) {
            currentQuotesRead.add(quote);
        }

        try {

            SharedPreferences.Editor editor = sharedPrefs.edit();
            Gson gson = new Gson();

            // Store items in json format
            String json = gson.toJson(currentQuotesRead);
            editor.putString(PREF_READ_QUOTES, json);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Quotes of 80 characters or fewer come back unchanged. Longer ones are cut at the first space
     * at or after index 80, keeping the word that spans that index, and get "..." unless they end
     * with a period.
     */
    public static String cutReminderQuote(String quote) {
        if (quote.length() > 80) {
            if (quote.length() > 95) {
                String startToSubstring = quote.substring(0, 95);
                if (startToSubstring.contains(" is ") && startToSubstring.indexOf(" is ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" is ") + 3);
                } else if (startToSubstring.contains(" and ") && startToSubstring.indexOf(" and ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" and ") + 4);
                } else if (startToSubstring.contains(" for ") && startToSubstring.indexOf(" for ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" for ") + 4);
                } else if (startToSubstring.contains(" to ") && startToSubstring.indexOf(" to ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" to ") + 3);
                } else if (startToSubstring.contains(" from ") && startToSubstring.indexOf(" from ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" from ") + 5);
                } else if (startToSubstring.contains(" the ") && startToSubstring.indexOf(" the ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" the ") + 4);
                } else if (startToSubstring.contains(" as ") && startToSubstring.indexOf(" as ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" as ") + 3);
                } else if (startToSubstring.contains(" will ") && startToSubstring.indexOf(" will ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" will ") + 5);
                } else if (startToSubstring.contains(" with ") && startToSubstring.indexOf(" with ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" with ") + 5);
                } else if (startToSubstring.contains(" are ") && startToSubstring.indexOf(" are ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" are ") + 4);
                } else if (startToSubstring.contains(" es ") && startToSubstring.indexOf(" es ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" es ") + 3);
                } else if (startToSubstring.contains(" y ") && startToSubstring.indexOf(" y ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" y ") + 2);
                } else if (startToSubstring.contains(" para ") && startToSubstring.indexOf(" para ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" para ") + 5);
                } else if (startToSubstring.contains(" por ") && startToSubstring.indexOf(" por ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" por ") + 4);
                } else if (startToSubstring.contains(" como ") && startToSubstring.indexOf(" como ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" como ") + 5);
                } else if (startToSubstring.contains(" hasta ") && startToSubstring.indexOf(" hasta ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" hasta ") + 6);
                } else if (startToSubstring.contains(" con ") && startToSubstring.indexOf(" con ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" con ") + 4);
                } else if (startToSubstring.contains(" son ") && startToSubstring.indexOf(" son ") > 70) {
                    startToSubstring = startToSubstring.substring(0, startToSubstring.indexOf(" son ") + 4);
                }
            }

            // Example: if the first space from index 80 is at index 85, the text becomes
            // characters 0 to 84 plus "...". If the character at index 80 is itself a space,
            // exactly 80 characters are kept. With no space after index 80, nothing is cut, but
            // the ellipsis is still added.
            String substring = quote.substring(80);
            if (substring.contains(" ")) {
                quote = quote.substring(0, 80) + substring.substring(0, substring.indexOf(' '));
            }

            if (!quote.endsWith(".")) {
                quote += "...";
            }
        }

        return quote;
    }

    /**
     * Wraps the text as a Quote with an empty author and link; no line breaks are added.
     */
    public static Quote getMutedWord(String quote) {

        Quote quoteItem = new Quote();
        quoteItem.setText(quote);
        quoteItem.setAuthor("");
        quoteItem.setLink("");

        return quoteItem;
    }

    /**
     * Parsing order matters: the link is split off first, then the ad prefix, then the date. For
     * "A %% B @@ C" the link is "C", the date is "A" and the text is "B".
     */
    public static Quote getQuote(int breakLine, String quote, boolean isOwnMixMode) {

        Quote quoteItem = new Quote();
        breakLine = breakLine == 0 ? AVERAGE_LINES : breakLine;
        String link = "";
        if (quote.contains("@@")) {
            // The split needs spaces around "@@"; a bare "@@" leaves a single element, so the
            // whole line stays the text and the link stays empty.
            String[] split = quote.split(" @@ ");
            quote = split[0];
            link = split.length > 1 ? split[1] : "";
        }
        if (quote.contains("SHOW AD #")) {
            // Keeps only the text between the first and second '#', so anything after a later '#'
            // is dropped.
            quote = quote.split("#")[1];
        }
        String date = "";
        if (quote.contains("%%")) {
            String[] split2 = quote.split(" %% ");
            date = split2[0];
            quote = split2[1];
        }
        // In own-mix mode the text is kept exactly as stored, without added line breaks.
        quoteItem.setText(!isOwnMixMode ? addBreakLinesAfterDot(breakLine, quote, "") : quote);
        quoteItem.setAuthor("");
        quoteItem.setLink(link);
        quoteItem.setDate(date);

        return quoteItem;
    }

    /**
     * Returns the part after " @@ ", or null when the line has no "@@".
     */
    public static String getQuoteLink(String link) {
        if (link.contains("@@")) {
            String[] split = link.split(" @@ ");
            link = split[1];
        } else {
            link = null;
        }
        return link;
    }

    /**
     * Returns 0 when no position has been saved yet.
     */
    public static int getQuoteReminderPosition() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        return sharedPrefs.getInt(PREF_QUOTE_REMINDER_POSITION, 0);
    }

    /**
     * Builds a new list from the stored JSON on every call, so changing it has no effect until
     * addReadQuote writes it back. Returns an empty list when nothing has been stored.
     */
    public static ArrayList<String> getReadQuotes() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        // Get quotes read
        String json = sharedPrefs.getString(PREF_READ_QUOTES, null);
        // If not the first time it is called, return the list...
        if (json != null) {
            Type listOfObject = new TypeToken<List<String>>() {
            }.getType();
            return new Gson().fromJson(json, listOfObject);
        }

        return new ArrayList<>();
    }

    /**
     * Splits a word entry "word @ description @ example" into three fields; missing parts become
     * empty. Any line containing "@", including one with "@@", takes this branch, and a line with
     * no "@" yields all empty fields.
     */
    private static Quote getWord(String quote) {

        String word = "";
        String wordDesc = "";
        String wordExample = "";

        if (quote.contains("@")) {
            String[] split = quote.split(" @ ");
            word = split[0];
            wordDesc = split.length > 1 ? split[1] : "";
            wordExample = split.length > 2 ? split[2] : "";
        }

        // The ad prefix is stripped from the word only, not from the description or example.
        if (word.contains("SHOW AD #")) {
            word = word.split("#")[1];
        }

        Quote quoteItem = new Quote();
        quoteItem.setWord(word);
        quoteItem.setText(wordDesc);
        quoteItem.setExample(wordExample);

        return quoteItem;
    }

    /**
     * Defaults to false when the flag has never been set.
     */
    public static boolean isFirstQuote() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
        return sharedPrefs.getBoolean(PREF_FIRST_QUOTE, false);
    }

    /**
     * Keeps the first occurrence of each string in its original order and leaves the input
     * unchanged: [a, b, a, c] becomes [a, b, c].
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        Set<String> set = new LinkedHashSet<>(list);
        return new ArrayList<>(set);
    }

    /**
     * A quote is dropped when any muted word appears in it as a whole word, ignoring case.
     * Pattern.quote makes the word match literally, and \b stops partial hits, so muting "art"
     * removes "Art is long" but keeps "party". With no muted words, the same list instance is
     * returned; otherwise a new list is built.
     */
    public static ArrayList<String> removeMutedQuotes(ArrayList<String> quotes) {

        ArrayList<String> finalQuotes = new ArrayList<>();

        if (!MutedWordsManager.getMutedWords().isEmpty()) {
            for (String quote : quotes) {
                boolean remove = false;
                for (String name : MutedWordsManager.getMutedWords()) {
                    // Muted words are matched literally as whole words
                    String pattern = "\\b" + Pattern.quote(name.toLowerCase()) + "\\b";
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(quote.toLowerCase());
                    if (m.find()) {
                        remove = true;
                    }
                }
                if (!remove) finalQuotes.add(quote);
            }
        } else {
            finalQuotes = quotes;
        }

        return finalQuotes;

    }

    /**
     * Removes every occurrence of a read quote and shuffles the unread rest. When fewer than 300
     * unread remain and they are at most a third of the list, the full list is shuffled instead,
     * so read quotes come back into use. Example: with 600 quotes and 150 unread, all 600 return;
     * with 250 unread, only those 250 return. The input list is never modified.
     */
    public static ArrayList<String> removeReadQuotes(ArrayList<String> all) {
        ArrayList<String> allCopy = new ArrayList<>(all);
        ArrayList<String> readQuotes = getReadQuotes();
        ArrayList<String> allAndReadQuotesNoDuplicates = new ArrayList<>(all);
        if (readQuotes != null && !readQuotes.isEmpty()) {

            // Create a set of the read quotes
            HashSet<String> hs = new HashSet<>(readQuotes);

            // Remove the read quotes from all quotes
            allAndReadQuotesNoDuplicates.removeAll(hs);
        }

        if (allAndReadQuotesNoDuplicates.size() < 300 && allAndReadQuotesNoDuplicates.size() <= allCopy.size() / 3) {
            Collections.shuffle(allCopy);
            return allCopy;
        }

        Collections.shuffle(allAndReadQuotesNoDuplicates);
        return allAndReadQuotesNoDuplicates;
    }

    /**
     * Same fallback as removeReadQuotes, except the third is compared with <, so with 600 quotes
     * and 200 unread this method keeps the 200 unread while removeReadQuotes would return all 600.
     * Instead of a full shuffle, the order is only lightly mixed.
     */
    public static ArrayList<String> removeReadQuotesAndSort(ArrayList<String> all) {
        ArrayList<String> allCopy = new ArrayList<>(all);
        ArrayList<String> readQuotes = getReadQuotes();
        ArrayList<String> allAndReadQuotesNoDuplicates = new ArrayList<>(all);
        if (readQuotes != null && !readQuotes.isEmpty()) {

            // Create a set of the read quotes
            HashSet<String> hs = new HashSet<>(readQuotes);

            // Remove the read quotes from all quotes
            allAndReadQuotesNoDuplicates.removeAll(hs);
        }

        if (allAndReadQuotesNoDuplicates.size() < 300 && allAndReadQuotesNoDuplicates.size() < allCopy.size() / 3) {
            Collections.shuffle(allCopy);
            return allCopy;
        }

        ArrayList<String> sorted = new ArrayList<>();
        ArrayList<String> copy = new ArrayList<>(allAndReadQuotesNoDuplicates);

        // Each item goes in at most 9 slots before the current end, so items stay close to their
        // original order. For example, with 4 items placed, range is 4 and the fifth item lands at
        // index 1 through 4.
        for (String item : copy) {
            int range = Math.min(10, sorted.size());
            int rnd = range == 0 ? 0 : new Random().nextInt(range);
            sorted.add(Math.max(0, sorted.size() - rnd), item);
        }

        // In this branch the caller's list is cleared, refilled and returned as the same instance;
        // in the fallback branch above, a shuffled copy is returned and the caller's list is left
        // as it was.
        all.clear();
        all.addAll(sorted);

        return all;
    }

    /**
     * Saves the flag that isFirstQuote reads back.
     */
    public static void setFirstQuote(boolean presented) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_FIRST_QUOTE, presented);
        editor.apply();
    }

    /**
     * Saves the value that getQuoteReminderPosition reads back.
     */
    public static void setQuoteReminderPosition(int position) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(PREF_QUOTE_REMINDER_POSITION, position);
        editor.apply();
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex
     * removes those marks, so "canción" becomes "cancion". Letters with no decomposition are left
     * as they are.
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    /**
     * Returns false when the category exactly matches, case included, any entry of the
     * specialCharactersFont string array, and true otherwise.
     */
    public static boolean supportsSpecialCharacters(String category, Context context) {

        Resources resources = context.getResources();
        ArrayList<String> categoriesToRemove = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.specialCharactersFont)));

        for (String element : categoriesToRemove) {
            if (element.equals(category)) {
                return false;
            }
        }

        return true;
    }
}
