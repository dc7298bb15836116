package theming

import app.quote.model.ThemeDetail

/** A request to load a theme's media: the theme detail whose directory holds its files. */
typealias FlexThemeRequest = ThemeDetail
