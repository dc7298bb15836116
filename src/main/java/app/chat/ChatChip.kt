/*
 * Chat chip value: a title, a trigger, the origin message kind, an optional id and a random
 * internal id.
 */
package app.chat

import com.velmerel.managers.chat.ChatTrigger
import java.util.UUID

data class ChatChip(
    val internalId: String = UUID.randomUUID().toString(),
    val id: String? = null,
    val title: String,
    val trigger: ChatTrigger,
    val origin: ChatMessageKind
)
