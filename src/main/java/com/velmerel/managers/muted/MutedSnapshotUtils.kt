/*
 * Helpers that check a decoded snapshot and handle the " @ " separator between a quote's text and
 * its author.
 */
package com.velmerel.managers.muted

internal object MutedSnapshotUtils {
    val timePattern = Regex("\\d+:\\d+")

    fun isValidSnapshot(snapshot: MutedTopicSnapshot): Boolean {
        if (snapshot.stamp == null) return false
        val topics = snapshot.topics ?: return false
        for ((key, topic) in topics) {
            // Gson leaves missing JSON fields null, so each entry is checked before the filter
            // reads it.
            if (key !is String || topic !is MutedTopicSnapshot.Topic) return false
            if (topic.categorySlugs == null || topic.quoteIds == null || topic.quoteTexts == null) return false
        }
        return true
    }

    fun extractAuthorName(content: String): String? {
        if (content.contains(" @ ")) {
            return content.split(" @ ").getOrNull(1)
        }
        return null
    }

    fun stripAuthor(text: String): String =
        if (text.contains(" @ ")) text.substringBefore(" @ ") else text
}
