package app.extensions

/**
 * Where [part] first occurs in [text]: its start and end (exclusive) index, or (-1, -1) when it
 * does not occur.
 */
fun rangeOf(text: String, part: String): Pair<Int, Int> {
    val start = text.indexOf(part)
    return if (start == -1) -1 to -1 else start to start + part.length
}
