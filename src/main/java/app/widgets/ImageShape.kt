package app.widgets

/**
 * The aspect of a widget's image slot, which picks the image file prepared for it.
 */
enum class ImageShape {
    Square,
    Portrait,
    Vertical,
    Horizontal,
}
