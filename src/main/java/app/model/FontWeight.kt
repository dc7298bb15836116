package app.model

/** The text size step of a theme, as the theme details name it. */
typealias FontWeight = FontScale
