/*
 * Holds shared string constants: a storage location on external storage, a relative themes path,
 * and the keys used to put and read extras in intents and navigation arguments. Every field is
 * static, and the strings are not final, so an assignment anywhere changes the value for every
 * reader in the process. A sender and a receiver must use keys with equal text, and several
 * differently named fields here share the same text.
 */
package app.utils;

import android.os.Environment;

import java.util.Collections;
import java.util.List;

public abstract class AppConstants {
    /**
     * Computed once, during class initialization, by appending a fixed folder name to the external
     * storage root path; later changes to storage state are not seen unless this field is assigned
     * again.
     */
    public static String appStorageDir = Environment.getExternalStorageDirectory().getPath() + "/Motivation";
    /**
     * Derived from appStorageDir during class initialization only, so reassigning appStorageDir
     * afterwards leaves this path on the old location.
     */
    public static String dataDir = appStorageDir + "/data";
    /**
     * A relative path, not joined to appStorageDir.
     */
    public static String themesBackgroundsPath = "themes/backgrounds";
    /**
     * Same text as EXTRA_NOTIFICATION_MESSAGE, so either name reaches the same extra.
     */
    public static String notificationMessageKey = "notification_message";
    
    // Intent/Navigation extras
    public static String fromKey = "from";
    public static String newMutedWordKey = "new_muted_word";
    public static String unsplashUrlAuthorKey = "unsplash_url_author";
    public static String unsplashNameAuthorKey = "unsplash_name_author";
    public static String fontSelectedKey = "fontSelected";
    public static String extraQuote = "extra_quote";
    public static String extraWordSearch = "extra_word_search";
    public static String wordKey = "word";
    public static String originKey = "origin";
    public static String editedThemeIdKey = "edited_theme_id";
    public static String navigationScreenKey = "navigation_screen";
    public static String destinationKey = "destination";
    public static String extraCategory = "extra_category";
    public static String extraTheme = "extra_theme";
    public static String extraSuborigin = "extra_suborigin";
    public static String extraEntryPoint = "extra_entry_point";
    public static String toastMessageKey = "toast_message";
    public static String gameTypeKey = "game_type";
    public static String listWordIdsKey = "list_word_ids";
    public static String listLabelKey = "list_label";
    public static String listCategorySlugKey = "list_category_slug";
    public static String extraMenuSection = "extra_menu_section";
    public static String extraThemeUpdated = "extra_theme_updated";
    public static String extraIsGameReminder = "extra_is_game_reminder";
    public static String extraRoutine = "extra_routine";
    public static String extraQuoteLink = "extra_quote_link";
    public static String extraWidget = "extra_widget";
    public static String extraWallpaper = "extra_wallpaper";
    public static String extraScreenSaver = "extra_screen_saver";
    public static String extraPracticeConfiguration = "extra_practice_configuration";
    public static String extraConfigurationChanged = "extra_configuration_changed";
    public static String extraCollection = "extra_collection";
    public static String extraCollectionName = "extra_collection_name";
    public static String extraAction = "extra_action";
    public static String sourceKey = "source";
    public static String extraQuotes = "extra_quotes";
    /**
     * Same text as extraCategory and EXTRA_CATEGORY, so an extra written under any one of these
     * names is read under the others.
     */
    public static String extraCategoryKey = "extra_category";
    public static String extraCategories = "extra_categories";
    public static String editCollectionKey = "editCollection";
    public static String startDestinationKey = "start_destination";
    public static String routeDestinationKey = "route_destination";
    public static String extraUriFile = "extra_uri_file";
    public static String extraShareType = "extra_share_type";
    public static String extraPrompt = "extra_prompt";
    public static String activityTransitionKey = "activity_transition";
    public static String extraFileType = "extra_file_type";
    public static String extraShareOriginPreview = "extra_share_origin_preview";
    public static String extraScheduleTime = "extra_schedule_time";
    public static String sectionKey = "section";
    public static String shouldOpenFeedKey = "should_open_feed";

    // Same keys under the names other screens use
    public static String EXTRA_ACTION = "extra_action";
    public static String EXTRA_CATEGORIES = "extra_categories";
    public static String EXTRA_CATEGORY = "extra_category";
    public static String EXTRA_ENTRY_POINT = "extra_entry_point";
    /**
     * No lower-case field carries this text, so this name is the only one for it, as with
     * EXTRA_OFFER, EXTRA_TITLE and EXTRA_QUOTE_IDS.
     */
    public static String EXTRA_EXPIRED = "extra_expired";
    public static String EXTRA_FROM = "from";
    public static String EXTRA_GAME_TYPE = "game_type";
    public static String EXTRA_LIST_CATEGORY_SLUG = "list_category_slug";
    public static String EXTRA_LIST_LABEL = "list_label";
    public static String EXTRA_LIST_WORD_IDS = "list_word_ids";
    public static String EXTRA_MAIN_UI_KEY = "extra_main_ui_key";
    public static String EXTRA_NOTIFICATION_MESSAGE = "notification_message";
    public static String EXTRA_OFFER = "extra_offer";
    public static String EXTRA_ORIGIN = "origin";
    public static String EXTRA_ORIGIN_CATEGORY = "extra_origin_category";
    public static String EXTRA_ORIGIN_THEME = "extra_origin_theme";
    public static String EXTRA_PLACEMENT = "extra_placement";
    public static String EXTRA_PRACTICE_CONFIGURATION = "extra_practice_configuration";
    public static String EXTRA_QUOTE = "extra_quote";
    public static String EXTRA_QUOTE_IDS = "extra_quote_ids";
    public static String EXTRA_ROUTINE = "extra_routine";
    public static String EXTRA_SCREEN_SAVER = "extra_screen_saver";
    public static String EXTRA_SOURCE = "source";
    public static String EXTRA_SUBORIGIN = "extra_suborigin";
    public static String EXTRA_TITLE = "extra_title";
    /**
     * Despite the name, the text is activity_transition, matching activityTransitionKey rather
     * than any extra_ prefixed key.
     */
    public static String EXTRA_TRANSITION_TYPE = "activity_transition";
    public static String EXTRA_WALLPAPER = "extra_wallpaper";
    public static String EXTRA_WIDGET = "extra_widget";
    /**
     * A third name for the game_type text, after gameTypeKey and EXTRA_GAME_TYPE.
     */
    public static String extraGameType = "game_type";
    public static String extraStreak = "extra_streak";
    /**
     * Holds extra_suborigin, the same text as extraSuborigin and EXTRA_SUBORIGIN, not the bare
     * word the name suggests.
     */
    public static String suborigin = "extra_suborigin";

    
    // Numeric constants
    public static final Integer ZERO = 0;

    // My Affirmations category
    public static final List<String> myAffirmationsList = Collections.singletonList("my-affirmations");

}
