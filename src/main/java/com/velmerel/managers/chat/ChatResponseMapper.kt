/*
 * Converts the content API's intro, suggestions, generated-answer and chat-reply bodies into
 * assistant ChatMessages with their chips. Generated answers and chat replies share
 * toContentMessage, whose layout depends on a ReplyStyle resolved through chatTrigger. Chips come
 * from toChips, except for suggestions. The object keeps no state, so its methods can be called in
 * any order.
 */
package com.velmerel.managers.chat

import app.chat.ChatAuthor
import app.chat.ChatChip
import app.chat.ChatChipType
import app.chat.ChatMessage
import app.chat.ChatMessageKind
import app.chat.ReplyStyle

/**
 * Turns the content API's Bible chat answers into assistant [ChatMessage]s with their chips.
 */
internal object ChatResponseMapper {

    /**
     * With no fallback trigger, an option whose trigger matches neither a trigger value nor a
     * chip-type value is dropped.
     */
    fun toIntroMessages(response: ChatIntroResponse): ChatMessage = ChatMessage(
        role = ChatAuthor.ASSISTANT,
        origin = ChatMessageKind.INTRO,
        text = response.intro,
        chips = response.options.orEmpty().toChips(ChatMessageKind.INTRO, null)
    )

    /** Suggestion chips keep the trigger of the intro chip they answer. */
    fun toSuggestionMessages(response: ChatSuggestionsResponse, trigger: ChatTrigger): ChatMessage = ChatMessage(
        role = ChatAuthor.ASSISTANT,
        origin = ChatMessageKind.SUGGESTIONS,
        text = response.intro,
        chips = response.options.orEmpty().map {
            // Nothing is dropped here: every suggestion gets the passed trigger, whatever the
            // option's own trigger is.
            ChatChip(id = it.id, title = it.label, trigger = trigger, origin = ChatMessageKind.SUGGESTIONS)
        }
    )

    /**
     * The style is taken from the response type, then from the request trigger's value, then
     * PLAIN. For example, a null responseType with trigger PRAYER gives the quote layout. Options
     * with unknown triggers fall back to the request trigger.
     */
    fun toGeneratedMessage(response: ChatGenerateResponse, trigger: ChatTrigger): ChatMessage = toContentMessage(
        response.intro,
        response.response,
        response.verseReference,
        replyStyle(response.responseType) ?: replyStyle(trigger.value) ?: ReplyStyle.PLAIN,
        response.options.orEmpty().toChips(ChatMessageKind.CHAT_CONTENT, trigger),
        response.prompt
    )

    /**
     * No trigger fallback here: an unknown response type gives PLAIN, and options with unknown
     * triggers are dropped.
     */
    fun toChatReply(response: ChatChatResponse): ChatMessage = toContentMessage(
        response.intro,
        response.response,
        response.verseReference,
        replyStyle(response.responseType) ?: ReplyStyle.PLAIN,
        response.options.toChips(ChatMessageKind.CHAT_CONTENT, null),
        response.prompt
    )

    /** Verses and prayers show the answer as the quote; other styles show it as text after the intro. */
    private fun toContentMessage(
        intro: String?,
        answer: String?,
        reference: String?,
        style: ReplyStyle,
        chips: List<ChatChip>,
        prompt: String?
    ): ChatMessage = when (style) {
        // The verse reference becomes the author line under the quote.
        ReplyStyle.VERSE, ReplyStyle.PRAYER -> ChatMessage(
            role = ChatAuthor.ASSISTANT,
            contentType = style,
            origin = ChatMessageKind.CHAT_CONTENT,
            text = intro,
            quote = answer,
            author = reference,
            chips = chips,
            prompt = prompt
        )

        // Blank parts are dropped and the rest are joined by an empty line. Intro "Hi" with answer
        // "  " gives "Hi"; if both are blank or null, the text is null. The reference is not
        // shown.
        ReplyStyle.EXPLANATION, ReplyStyle.GUIDANCE, ReplyStyle.PLAIN -> ChatMessage(
            role = ChatAuthor.ASSISTANT,
            contentType = style,
            origin = ChatMessageKind.CHAT_CONTENT,
            text = listOfNotNull(intro, answer).filter { it.isNotBlank() }.joinToString("\n\n").ifEmpty { null },
            chips = chips,
            prompt = prompt
        )
    }

    /** Options whose trigger is unknown get [fallback], or are dropped without one. */
    private fun List<ChatChatResponse.Option>.toChips(
        origin: ChatMessageKind,
        fallback: ChatTrigger?
    ): List<ChatChip> = mapNotNull { option ->
        val trigger = chatTrigger(option.trigger) ?: fallback ?: return@mapNotNull null
        ChatChip(id = option.id, title = option.label, trigger = trigger, origin = origin)
    }

    /** Accepts a trigger's own value or its chip type's value ("interpretation"). */
    private fun chatTrigger(value: String?): ChatTrigger? =
        ChatTrigger.entries.find { it.value == value }
            ?: ChatTrigger.entries.find { ChatChipType.fromTrigger(it).value == value }

    /**
     * A null or unmatched value gives null, so callers can try the next source.
     */
    private fun replyStyle(value: String?): ReplyStyle? = when (chatTrigger(value)) {
        ChatTrigger.VERSE -> ReplyStyle.VERSE
        ChatTrigger.EXPLANATION -> ReplyStyle.EXPLANATION
        ChatTrigger.PRAYER -> ReplyStyle.PRAYER
        ChatTrigger.GUIDANCE -> ReplyStyle.GUIDANCE
        null -> null
    }
}
