package common

import app.utils.AppConstants

/** Intent extra keys of the categories, empty-content and premium list screens. */
object Extras {
    // The source tag the empty-content screen reads (the same "from" key the topics screens use).
    val EMPTY_SOURCE: String = AppConstants.fromKey

    // Read by QuotesSearchActivity as its query.
    val SEARCH_TERM: String = AppConstants.extraWordSearch

    val FROM_SCREEN: String = AppConstants.EXTRA_FROM

    val CATEGORIES_MIX: String = AppConstants.EXTRA_CATEGORIES

    val PLACEMENT: String = AppConstants.EXTRA_PLACEMENT

    val ORIGIN: String = AppConstants.EXTRA_ORIGIN

    const val CAMPAIGN = "extra_campaign"

    const val SUBJECT = "extra_subject"
}
