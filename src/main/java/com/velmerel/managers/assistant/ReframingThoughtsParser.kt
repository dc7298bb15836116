package com.velmerel.managers.assistant

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Extracts the affirmation strings from a model reply. The reply may be wrapped in a markdown
 * code fence or surrounded by other text, in which case the JSON array inside it is used.
 */
object ReframingThoughtsParser {

    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    fun parseAffirmations(content: String): List<String> {
        // Strips a leading fence with its tag, e.g. "```json", and a trailing "```".
        val cleaned = content.trim()
            .replace(Regex("^```[A-Za-z]*"), "")
            .removeSuffix("```")
            .trim()

        // Surrounding text is cut from the first '[' to the last ']', e.g. "Sure: ["a"] ok" gives
        // "["a"]".
        val jsonPayload = if (!cleaned.startsWith("[") && !cleaned.startsWith("{")) {
            val startIndex = cleaned.indexOf('[')
            val endIndex = cleaned.lastIndexOf(']')
            if (startIndex >= 0 && startIndex < endIndex) {
                cleaned.substring(startIndex, endIndex + 1)
            } else {
                throw IllegalArgumentException("Reframe Thoughts reply has no JSON array")
            }
        } else {
            cleaned
        }

        val parsed = JsonParser.parseString(jsonPayload)
        val array: Iterable<JsonElement> = when {
            parsed.isJsonArray -> parsed.asJsonArray
            // An object must hold an "affirmations" array; otherwise null reaches the throw.
            parsed.isJsonObject -> parsed.asJsonObject.getAsJsonArray("affirmations")
            else -> null
        } ?: throw IllegalStateException("Reframe Thoughts reply has no affirmations")

        // Nested arrays and objects are dropped, numbers become strings, blank entries vanish.
        val entries = array
            .filter { it.isJsonPrimitive }
            .map { it.asString.trim() }
            .filter { it.isNotEmpty() }
        if (entries.isEmpty()) {
            throw IllegalStateException("Reframe Thoughts reply has no affirmations")
        }
        return entries
    }
}
