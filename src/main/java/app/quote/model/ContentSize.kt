package app.quote.model

/** A quote box size as fractions (0, 1] of the available width and height. */
data class ContentSize(
    val width: Float,
    val height: Float,
)
