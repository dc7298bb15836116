package strings

/** True when the quote text holds the "*name*" placeholder that the user's name replaces. */
fun hasNamePlaceholder(text: String): Boolean = text.contains("*name*")
