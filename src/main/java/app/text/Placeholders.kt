package app.text

/** A name placeholder in a quote text: "*[friend]*", with the text shown when no name is set. */
private val namePlaceholder = Regex("\\*\\[(.*?)]\\*")

/** True when [text] holds a name placeholder ("*[...]*"). */
fun containsPlaceholder(text: String): Boolean = namePlaceholder.containsMatchIn(text)

/** The text with each unnamed placeholder replaced by its own text: "hi *[friend]*" gives "hi friend". */
fun String.withoutUnnamedPlaceholders(): String = namePlaceholder.replace(this) { it.groupValues[1] }
