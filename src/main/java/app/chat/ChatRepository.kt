package app.chat

import com.velmerel.managers.chat.ChatResponseMapper
import com.velmerel.managers.chat.ChatTrigger

class ChatRepository(
    private val dataSource: ChatRepository2 = ChatRepository2()
) {
    /**
     * The chip type derived from the trigger is sent alongside the trigger's own value.
     */
    suspend fun generateChat(
        trigger: ChatTrigger,
        text: String?,
        language: String?
    ) = ChatResponseMapper.toGeneratedMessage(
        dataSource.generate(
            ChatChipType.fromTrigger(trigger).value,
            trigger.value,
            text,
            language
        ),
        trigger
    )

    suspend fun fetchSuggestions(
        trigger: ChatTrigger,
        text: String?
    ) = ChatResponseMapper.toSuggestionMessages(
        dataSource.search(
            trigger.value,
            text
        ),
        trigger
    )

    /**
     * A null type sends a null type value rather than a default.
     */
    suspend fun sendChatMessage(
        chatId: String?,
        lang: String?,
        type: ChatChipType?,
        text: String?
    ) = ChatResponseMapper.toChatReply(
        dataSource.sendChat(
            chatId,
            lang,
            type?.value,
            text
        )
    )

    suspend fun fetchIntro() = ChatResponseMapper.toIntroMessages(dataSource.refresh())
}
