package app.quote.model

/** A theme as the theme settings hand it out. */
typealias ThemeEntry = ThemeDetail
