package com.velmerel.utils

/** Intent extra keys shared by the screens that pass categories, quotes, searches and fonts. */
object ExtraKeys {
    const val CATEGORY = "extra_category"
    const val QUOTE = "extra_quote"
    const val QUERY = "extra_query"
    const val FONT = ThemeExtras.EXTRA_FONT_NAME
    const val SELECTED_PRODUCT = "extra_selected_product"
}

/**
 * Extras of the theme editor screens; the font picker returns the chosen font under EXTRA_FONT_NAME, the key the
 * editors read (AppConstants.fontSelectedKey).
 */
object ThemeExtras {
    const val EXTRA_FONT_NAME = "fontSelected"
}
