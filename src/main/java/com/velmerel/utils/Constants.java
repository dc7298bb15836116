/*
 * Holds the app's shared constants: storage paths, Intent extra keys, request and result codes,
 * share targets and their app package names, screen or event codes, word-type and sort codes, and
 * a preferences file name. It has no methods; other classes read these fields directly.
 */
package com.velmerel.utils;

import android.os.Environment;

public class Constants {

  //SDCARD
  public static String APP_HOME = Environment.getExternalStorageDirectory().getPath() + "/Motivation";
  public static String DIR_DATA = APP_HOME + "/data";

  /**
   * Keys for Intent extras; sender and receiver must use the same constant, because a value put
   * under one key string is not found under another.
   */
  public static final String EXTRA_CHANGE_MODE = "change_mode";
  public static final String EXTRA_FROM_SPLASH = "from_splash";
  public static String EXTRA_FROM = "from";
  public static String EXTRA_NEW_MUTED = "new_muted_word";
  public static String EXTRA_NOTIFICATION_MESSAGE = "notification_message";
  public static final String EXTRA_MOOD_CATEGORY = "mood_category";
  public static final String EXTRA_QUOTE_SELECTED = "quote_selected";
  public static String EXTRA_UNSPLASH_NAME_AUTHOR = "unsplash_name_author";
  public static String EXTRA_UNSPLASH_URL_AUTHOR = "unsplash_url_author";
  public static final String EXTRA_WIDGET_MESSAGE = "widget_message";


  //RESPONSE
  public static final int RESPONSE_THEMES = 1;
  public static final int RESPONSE_CATEGORIES = 2;
  public static final int RESPONSE_PREMIUM_PURCHASED = 3;
  public static final int RESPONSE_MOREACTIVITY = 4;
  public static final int RESPONSE_LANGUAGE_CHANGED = 5;
  public static final int RESPONSE_PRACTICE = 6;
  public static final int RESPONSE_PICK_IMAGE_REQUEST = 71;

  //SHARE
  public static final String SHARE_TYPE_FACEBOOK = "Facebook";
  public static final String SHARE_TYPE_TWITTER = "Twitter";
  public static final String SHARE_TYPE_INSTAGRAM = "Instagram";
  public static final String SHARE_TYPE_WHATSAPP = "WhatsApp";
  public static final String SHARE_TYPE_COPY = "Copy Text";
  public static final String SHARE_TYPE_SAVE_IMAGE = "Save Image";
  public static final String SHARE_TYPE_OTHER = "Other";

  //SHARE APPS
  public static final String SHARE_APP_FACEBOOK = "com.facebook.katana";
  public static final String SHARE_APP_TWITTER = "com.twitter.android";
  public static final String SHARE_APP_INSTAGRAM = "com.instagram.android";
  public static final String SHARE_APP_WHATSAPP = "com.whatsapp";

  public static final int FEED_FAVORITES = 0;
  public static final int WALLPAPER = 1;
  public static final int PREMIUM_PURCHASED = 2;
  public static final int PRACTICE_FINISHED = 3;
  public static final int SWIPE = 4;
  public static final int LANGUAGE_CHANGED = 5;
  public static final int BATTERY = 5;
  public static final int CONGRATULATIONS = 6;
  public static final int TAGS = 6;
  public static final int INSTAGRAM = 7;
  public static final int MOOD = 7;


  public static final int LANGUAGE = 1;
  public static final int PRACTICE = 2;
  public static final int FAVORITES = 3;
  public static final int MODE = 4;

  /**
   * Word-type codes 0 to 3; GeneralUtils.getWordNameByType switches on these same numbers, so
   * changing a value here needs the matching case changed there.
   */
  public static final int WORD_TYPE_VERB = 0;
  public static final int WORD_TYPE_NOUN = 1;
  public static final int WORD_TYPE_ADJ = 2;
  public static final int WORD_TYPE_ADV = 3;

  //PREFERENCES
  public static final String PREF_FILE = "QuoteDaily_PREF";

  //SORT
  public static final int SORT_BY_DATE = 0;
  public static final int SORT_BY_NAME = 1;

}
