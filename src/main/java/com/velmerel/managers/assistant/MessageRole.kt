/*
 * Private message-role enum whose string form is the lowercase name, such as "assistant".
 */
package com.velmerel.managers.assistant

private enum class MessageRole {
    System,
    User,
    Assistant;

    override fun toString(): String = name.lowercase()
}
