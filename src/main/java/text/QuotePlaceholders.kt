package text

private val namePlaceholder = Regex("\\*\\[(.*?)]\\*")

/**
 * True when the quote text carries a name placeholder ("*[...]*"), so it is shown only once a
 * name is filled in.
 */
fun String.isPlaceholderOnlyQuote(): Boolean = namePlaceholder.containsMatchIn(this)
