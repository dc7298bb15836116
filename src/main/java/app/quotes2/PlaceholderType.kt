package app.quotes2

/** The placeholder markers a quote's text can hold; value is the marker as written. */
enum class PlaceholderType(val value: String) {
    Name("*name*"),
}
