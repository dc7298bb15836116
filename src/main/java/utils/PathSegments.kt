package utils

/** The text after the last "/", or the whole text when it has none: "a/b" gives "b". */
fun String.lastPathSegment(): String = substringAfterLast('/')
