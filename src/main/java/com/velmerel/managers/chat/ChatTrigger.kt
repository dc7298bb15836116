package com.velmerel.managers.chat

/**
 * What started a chat request; value is the name the chat service receives.
 */
enum class ChatTrigger(val value: String) {
    VERSE("verse"),
    EXPLANATION("explanation"),
    PRAYER("prayer"),
    GUIDANCE("guidance")
}
