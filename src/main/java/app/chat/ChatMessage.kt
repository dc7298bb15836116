/*
 * One chat entry from either author; optional fields stay null unless the reply style uses them,
 * as verses do with quote and author.
 */
package app.chat

import java.util.UUID

data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val role: ChatAuthor,
    val contentType: ReplyStyle = ReplyStyle.PLAIN,
    val origin: ChatMessageKind? = null,
    val text: String? = null,
    val quote: String? = null,
    val author: String? = null,
    val chips: List<ChatChip> = emptyList(),
    val prompt: String? = null
)
