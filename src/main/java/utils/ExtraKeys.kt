package utils

import app.utils.AppConstants

/** Intent extra keys of the search and mini-main screens, the same keys their launchers use. */
object ExtraKeys {
    /** The searched word; launchers put it under AppConstants.extraWordSearch. */
    val QUERY: String = AppConstants.extraWordSearch
    val CATEGORY: String = AppConstants.extraCategory
    val QUOTE: String = AppConstants.extraQuote
}
