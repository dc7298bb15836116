package app.model

/** The thickness of a theme's text outline: the same enum as [IntensityLevel]. */
typealias StrokeSize = IntensityLevel

/** The thickness of a theme's text outline: the same enum as [IntensityLevel]. */
typealias OutlineSize = IntensityLevel
