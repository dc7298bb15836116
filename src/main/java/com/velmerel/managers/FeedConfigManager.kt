package com.velmerel.managers

import app.quote.model.ThemeSelection

/** The configuration the feed is built with: the theme selection the user has saved. */
object FeedConfigManager {

    fun current(): ThemeSelection = ThemeSettings.loadSelection()
}
