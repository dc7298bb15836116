package app.canvas

object LineBreakPolicy {

    /**
     * Eleven scales from 1.0 down to 0.5 in 0.05 steps, largest first.
     */
    private val fontSizes = (100 downTo 50 step 5).map { it / 100f }

    private val cjkBlocks = setOf(
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
        Character.UnicodeBlock.HIRAGANA,
        Character.UnicodeBlock.KATAKANA,
        Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS,
        Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
        Character.UnicodeBlock.HANGUL_SYLLABLES,
        Character.UnicodeBlock.HANGUL_JAMO,
        Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO,
        Character.UnicodeBlock.THAI,
        Character.UnicodeBlock.LAO,
        Character.UnicodeBlock.KHMER,
        Character.UnicodeBlock.MYANMAR,
    )

    private fun isCjkChar(c: Char): Boolean =
        Character.UnicodeBlock.of(c) in cjkBlocks

    private fun isWordChar(c: Char): Boolean {
        // Apostrophes count as word characters, so a break inside a contraction such as "don't" is
        // flagged.
        val isWord = c.isLetterOrDigit() || c == '\'' || c == '\u2019'
        // Characters from cjkBlocks are excluded, so a break between two of them is never flagged
        // as splitting a word.
        return isWord && !isCjkChar(c)
    }

    /**
     * True if a break before any of lines 1 until [lineCount] splits a word, starts a line with
     * closing punctuation, or ends the previous line with opening punctuation.
     */
    fun canBreakAt(text: CharSequence, lineCount: Int, lineStart: (Int) -> Int): Boolean {
        for (line in 1 until lineCount) {
            val off = lineStart(line)
            // Offsets at either text edge have no character on one side to compare.
            if (off <= 0 || off >= text.length) continue
            val prev = text[off - 1]
            val cur = text[off]
            // A break right after a newline is a hard break, not a wrap, so it is never flagged.
            if (prev == '\n') continue
            if (isWordChar(prev) && isWordChar(cur)) return true
            if (".,;:!?)]}»”’…".contains(cur)) return true
            if ("¿¡([{«“‘".contains(prev)) return true
        }
        return false
    }

    /** Returns the first size if it fits; otherwise bisects the descending sizes for the first one that fits. */
    fun smallestFittingSize(fits: (Float) -> Boolean): Float {
        // One call settles the case where the largest size fits.
        if (fits(fontSizes.first())) return fontSizes.first()
        var lo = 0
        var hi = fontSizes.lastIndex
        while (hi - lo > 1) {
            val mid = (lo + hi) / 2
            // lo and hi stay a bracket of indices. The loop ends once they are adjacent and
            // returns the size at hi.
            if (fits(fontSizes[mid])) hi = mid else lo = mid
        }
        return fontSizes[hi]
    }
}
