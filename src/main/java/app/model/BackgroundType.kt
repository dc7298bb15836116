package app.model

/** The kind of a theme background: the same enum as [MediaKind]. */
typealias BackgroundType = MediaKind
