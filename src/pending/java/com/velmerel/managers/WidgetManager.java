/*
 * Saves and reads the home-screen widget's state (quote text, author, example, word, quote
 * position, refresh interval and last update time) as key/value pairs in the app's default
 * SharedPreferences. Each getter pairs with a saver or setter through one private key constant.
 * The Context comes from SettingsManager.getContext(), so that must be available before any call.
 * The androidx and framework PreferenceManager calls both open the same default preferences file.
 */
package com.velmerel.managers;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class WidgetManager {

  /**
   * The key strings are what is stored on the device; renaming one leaves values saved under the
   * old key unread, and the getter falls back to its default.
   */
  private static final String WIDGET_AUTHOR = "widget_authorcom.hrd.facts";
  private static final String WIDGET_EXAMPLE = "widget_examplecom.hrd.facts";
  private static final String WIDGET_QUOTE = "widget_quotecom.hrd.facts";
  private static final String WIDGET_QUOTE_POSITION = "widget_quote_positioncom.hrd.facts";
  private static final String WIDGET_WORD = "widget_wordcom.hrd.facts";
  private static final String WIDGET_TIME = "widget_timecom.hrd.facts";
  private static final String WIDGET_DATE_UPDTE = "widget_date_updatecom.hrd.facts";


  public static String getAuthorWidget() {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    // Unlike the other string getters, this one defaults to null, so callers must handle a missing
    // author.
    return preferences.getString(WIDGET_AUTHOR, null);
  }

  public static String getExampleWidget() {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    return preferences.getString(WIDGET_EXAMPLE, "");
  }

  /**
   * Defaults to 0 when no position has been stored.
   */
  public static int getQuotePositionWidget() {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    return preferences.getInt(WIDGET_QUOTE_POSITION, 0);
  }

  public static String getQuoteWidget() {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    return preferences.getString(WIDGET_QUOTE, "");
  }

  public static long getWidgetDateUpdate() {
    SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
    // 0 means no update time has been recorded yet.
    return preferences.getLong(WIDGET_DATE_UPDTE, 0);
  }

  public static String getWidgetTime() {
    SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
    // The interval is stored as a String, so callers parse it; when nothing is stored, the fixed
    // default "1800000" is returned.
    return preferences.getString(WIDGET_TIME, "1800000");
  }

  public static String getWordWidget() {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    return preferences.getString(WIDGET_WORD, "");
  }


  public static void saveAuthorWidget(String author) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(WIDGET_AUTHOR, author);
    // apply() writes in the background, so a read right after sees the new value in memory, but
    // the write to disk may not have finished.
    editor.apply();
  }

  public static void saveExampleWidget(String example) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(WIDGET_EXAMPLE, example);
    editor.apply();
  }

  public static void saveQuoteWidget(String quote) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(WIDGET_QUOTE, quote);
    editor.apply();
  }

  public static void saveWordWidget(String word) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(WIDGET_WORD, word);
    editor.apply();
  }


  public static void setQuotePositionWidget(int position) {
    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(WIDGET_QUOTE_POSITION, position);
    editor.apply();
  }

  public static void setWidgetDateUpdate(long time) {
    SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(WIDGET_DATE_UPDTE, time);
    // commit() writes synchronously on the calling thread; its success result is not checked.
    editor.commit();
  }

  public static void setWidgetTime(String time) {
    SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(WIDGET_TIME, time);
    // Also committed synchronously, so the stored interval is on disk when this returns, unlike
    // the values saved with apply().
    editor.commit();
  }
  
}
