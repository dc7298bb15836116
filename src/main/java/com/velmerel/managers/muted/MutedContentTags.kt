/*
 * Builds and parses muted-content tags of the form "topic:<category id>" or "author:<name>"; a
 * string that neither parser accepts counts as plain text.
 */
package com.velmerel.managers.muted

object MutedContentTags {

    fun isPlainText(content: String): Boolean =
        extractTopicId(content) == null && extractAuthor(content) == null

    fun extractTopicId(content: String): String? {
        if (!content.startsWith("topic:")) return null
        val id = content.removePrefix("topic:")
        // An id that names no known category gives null, so "topic:foo" counts as plain text.
        return if (MutedTopicCategory.findById(id) != null) id else null
    }

    fun extractAuthor(content: String): String? {
        if (!content.startsWith("author:")) return null
        return content.removePrefix("author:").takeIf { it.isNotBlank() }
    }

    fun topicTag(topic: MutedTopicCategory): String = "topic:${topic.id}"

    fun authorTag(name: String): String = "author:$name"
}
