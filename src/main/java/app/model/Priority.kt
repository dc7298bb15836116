package app.model

/**
 * A three-step level, such as a widget's text size, parcelled by name.
 */
enum class Priority {
    low,
    medium,
    high,
}
