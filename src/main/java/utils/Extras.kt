package utils

import app.utils.AppConstants

/**
 * Keys of the extras the reminders, feed and collection screens pass; each is the AppConstants key
 * the receiving screen reads, so sender and receiver agree.
 */
object Extras {
    /** Where the paywall was opened from. */
    val ORIGIN: String = AppConstants.EXTRA_ORIGIN

    /** The routine the reminder editor opens. */
    val ROUTINE: String = AppConstants.EXTRA_ROUTINE

    /** The id of the collection the collection editor opens; it comes back in its result. */
    val COLLECTION_ID: String = AppConstants.editCollectionKey

    /** The game the quiz flow starts. */
    val QUIZ_TYPE: String = AppConstants.EXTRA_GAME_TYPE

    /** The ids of the quotes a list quiz asks about. */
    val QUOTE_IDS: String = AppConstants.EXTRA_LIST_WORD_IDS

    /** The name of the list a quiz is about. */
    val TITLE: String = AppConstants.EXTRA_LIST_LABEL

    val FROM: String = AppConstants.EXTRA_FROM

    val CATEGORY: String = AppConstants.EXTRA_CATEGORY

    val QUOTE: String = AppConstants.EXTRA_QUOTE
}
