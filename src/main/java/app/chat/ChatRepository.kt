/*
 * Wraps the remote data source and turns each raw response into chat messages through
 * ChatResponseMapper. Triggers and chip types are passed as their string values, and the mapper
 * also gets the trigger for generated and suggestion results.
 */
package app.chat

import com.velmerel.managers.chat.ChatResponseMapper
import com.velmerel.managers.chat.ChatTrigger

class ChatRepository(
    private val dataSource: ChatRemoteDataSource = ChatRemoteDataSource()
) {
    /**
     * Sends the chip-type string derived from the trigger ahead of the trigger's own value, so an
     * EXPLANATION trigger sends "interpretation" as the type.
     */
    suspend fun generateChat(
        trigger: ChatTrigger,
        userInput: String?,
        bannedReference: String?
    ) = ChatResponseMapper.toGeneratedMessage(
        dataSource.generate(
            ChatChipType.fromTrigger(trigger).value,
            trigger.value,
            userInput,
            bannedReference
        ),
        trigger
    )

    suspend fun fetchSuggestions(
        trigger: ChatTrigger,
        optionId: String?
    ) = ChatResponseMapper.toSuggestionMessages(
        dataSource.fetchSuggestions(
            trigger.value,
            optionId
        ),
        trigger
    )

    /**
     * No trigger reaches the mapper here, and a null chip type is passed on as null.
     */
    suspend fun sendChatMessage(
        userInput: String?,
        lastMessage: String?,
        type: ChatChipType?,
        bannedReference: String?
    ) = ChatResponseMapper.toChatReply(
        dataSource.sendChat(
            userInput,
            lastMessage,
            type?.value,
            bannedReference
        )
    )

    suspend fun fetchIntro() = ChatResponseMapper.toIntroMessages(dataSource.fetchIntro())
}
