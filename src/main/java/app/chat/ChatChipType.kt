/*
 * Maps both chat triggers and reply styles onto one set of chip types, each carrying the lowercase
 * string value that is sent to the data source.
 */
package app.chat

import com.velmerel.managers.chat.ChatTrigger

enum class ChatChipType(val value: String) {
    VERSE("verse"),
    GUIDANCE("guidance"),
    PRAYER("prayer"),
    INTERPRETATION("interpretation");

    companion object {
        fun fromTrigger(trigger: ChatTrigger): ChatChipType = when (trigger) {
            ChatTrigger.VERSE -> VERSE
            // The EXPLANATION trigger maps to INTERPRETATION, not to a same-named type.
            ChatTrigger.EXPLANATION -> INTERPRETATION
            ChatTrigger.PRAYER -> PRAYER
            ChatTrigger.GUIDANCE -> GUIDANCE
        }

        fun fromContentType(contentType: ReplyStyle): ChatChipType? = when (contentType) {
            ReplyStyle.VERSE -> VERSE
            ReplyStyle.PRAYER -> PRAYER
            ReplyStyle.EXPLANATION -> INTERPRETATION
            ReplyStyle.GUIDANCE -> GUIDANCE
            // Plain replies have no chip type, so callers get null.
            ReplyStyle.PLAIN -> null
        }
    }
}
