/*
 * Scans JSON text that arrives in chunks and returns each trimmed, non-empty string found directly
 * inside the affirmations array. The affirmations array is either a top-level array or the array
 * under the "affirmations" key of a top-level object. A stack of frames tracks open containers,
 * and flags track string, escape and unicode state. All of this state carries over between
 * parseChunk calls, so a string split across chunks is put back together. Once the outermost
 * container closes, any further input is ignored.
 */
package com.velmerel.managers.assistant

class AffirmationStreamParser {
    private companion object

    /**
     * One frame per open bracket or brace; key holds the last property name read in an object.
     */
    private class Frame(
        val isArray: Boolean,
        val isAffirmations: Boolean
    ) {
        var key: String? = null
        /**
         * Objects start out expecting a key; arrays never read key or awaitingValue.
         */
        var awaitingValue = !isArray
    }

    private val buffer = StringBuilder()
    private val stack = ArrayDeque<Frame>()
    /**
     * Set on the first matching array so that no later array can become the affirmations array.
     */
    private var inAffirmations = false
    private var inString = false
    private var escaped = false
    /**
     * Non-null only while the four hex digits after a backslash-u escape are being collected.
     */
    private var unicodeBuffer: StringBuilder? = null
    private var finished = false

    /**
     * Only strings whose closing quote falls inside this chunk are returned; a partly read string
     * waits for the next call.
     */
    fun parseChunk(chunk: String): List<String> {
        val results = mutableListOf<String>()
        for (char in chunk) {
            processChar(char, results)
        }
        return results
    }

    /**
     * Always returns an empty list, so a string that is still open at the end of input is never
     * returned.
     */
    fun flush(): List<String> = emptyList()

    private fun processChar(char: Char, results: MutableList<String>) {
        if (inString) {
            handleStringChar(char, results)
            return
        }

        if (finished) {
            return
        }

        // Before the first bracket or brace the stack is empty, so quotes and commas there are
        // ignored.
        val current = stack.lastOrNull()
        when (char) {
            '"' -> {
                if (current != null) {
                    inString = true
                    buffer.clear()
                }
            }
            ',' -> {
                // A comma inside an object resets it so that the next string is read as a key
                // again.
                if (current != null && !current.isArray) {
                    current.awaitingValue = true
                    current.key = null
                }
            }
            '[', '{' -> {
                val isArray = char == '['
                // Example: in {"affirmations":[, the stack holds one object whose key is
                // "affirmations", so the array qualifies; the same key at a deeper level does not.
                val isAffirmations = isArray && !inAffirmations && (
                    current == null || (stack.size == 1 && !current.isArray && current.key == "affirmations")
                )
                if (isAffirmations) {
                    inAffirmations = true
                }
                stack.addLast(Frame(isArray = isArray, isAffirmations = isAffirmations))
            }
            ']', '}' -> {
                // Any closer pops one frame, whether or not it matches the opener.
                stack.removeLastOrNull()
                // Closing the outermost container ends parsing.
                if (stack.isEmpty()) {
                    finished = true
                }
            }
        }
    }

    private fun handleStringChar(char: Char, results: MutableList<String>) {
        val unicode = unicodeBuffer
        if (unicode != null) {
            unicode.append(char)
            // Four hex digits fit in one Char; if they do not parse, the escape is dropped.
            if (unicode.length == 4) {
                val codePoint = unicode.toString().toIntOrNull(16)
                codePoint?.let { buffer.append(it.toChar()) }
                unicodeBuffer = null
            }
            return
        }

        if (escaped) {
            escaped = false
            // Any other escaped character, such as a quote, a backslash or a slash, is kept as the
            // character itself.
            when (char) {
                'u' -> unicodeBuffer = StringBuilder()
                'n' -> buffer.append('\n')
                't' -> buffer.append('\t')
                'b', 'f', 'r' -> {
                    // These escapes are dropped.
                }
                else -> buffer.append(char)
            }
            return
        }

        when (char) {
            '\\' -> escaped = true
            '"' -> {
                inString = false
                val value = buffer.toString()
                emitString(value, results)
            }
            else -> buffer.append(char)
        }
    }

    private fun emitString(value: String, results: MutableList<String>) {
        val current = stack.lastOrNull() ?: return

        if (current.isAffirmations) {
            // Strings inside the affirmations array (objects or raw strings)
            val trimmed = value.trim()
            // Example: "  Be kind " is emitted as "Be kind"; blank strings are skipped.
            if (trimmed.isNotEmpty()) {
                results.add(trimmed)
            }
            return
        }

        // Strings that are object values are read but never stored.
        if (!current.isArray && current.awaitingValue) {
            // Claim this string as a property key
            current.key = value
            current.awaitingValue = false
        }
    }
}
