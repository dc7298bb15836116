package nf

import app.utils.AppConstants

/**
 * Keys of the extras the classic screens pass. Those the rest of the app also reads are the
 * AppConstants keys, so sender and receiver agree.
 */
object IntentExtras {
    val ORIGIN: String = AppConstants.EXTRA_ORIGIN
    val SOURCE: String = AppConstants.EXTRA_SOURCE
    val EXTRA_ORIGIN: String = AppConstants.EXTRA_ORIGIN
    val EXTRA_SOURCE: String = AppConstants.EXTRA_SOURCE
    /** The paywall reads where it was opened from under the source key. */
    val EXTRA_PAYWALL_SOURCE: String = AppConstants.EXTRA_SOURCE
    val EXTRA_CATEGORIES: String = AppConstants.EXTRA_CATEGORIES
    val EXTRA_FROM: String = AppConstants.EXTRA_FROM
    val EXTRA_QUOTE: String = AppConstants.EXTRA_QUOTE
    val EXTRA_QUOTES: String = AppConstants.extraQuotes
    val EXTRA_ROUTINE: String = AppConstants.EXTRA_ROUTINE
    val EXTRA_COLLECTION: String = AppConstants.extraCollection
    val EXTRA_EDIT_COLLECTION: String = AppConstants.editCollectionKey
    /** The screen a screen was opened from; the add-collection screen reads it as its source. */
    val SCREEN_NAME: String = AppConstants.EXTRA_FROM
    const val EXTRA_MODE = "extra_mode"
    const val EXTRA_MUTED_WORDS = "extra_muted_words"
    const val EXTRA_POSITION = "extra_position"
    const val MAIN_LOAD_HOME = "main_load_home"
}
