package app.chat

import app.content.data.ContentApi
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.AppSettings
import com.velmerel.managers.chat.ChatChatRequest
import com.velmerel.managers.chat.ChatGenerateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRepository2(
    private val service: ContentApi = ContentApi.create(),
    private val app: String = "facts",
    private val language: () -> String = { defaultLanguage() }
) {

    companion object {
        private fun defaultLanguage(): String {
            return QuoteRepository.languageMapper.map(AppSettings.language)
        }
    }

    suspend fun sendChat(
        chatId: String?,
        text: String?,
        style: String?,
        tone: String?
    ) = withContext(Dispatchers.IO) {
        service.postBibleChat(
            app = app,
            language = language(),
            body = ChatChatRequest(
                chatId = chatId,
                text = text,
                style = style,
                tone = tone
            )
        )
    }

    suspend fun generate(
        chatId: String?,
        tone: String?,
        length: String?,
        style: String?
    ) = withContext(Dispatchers.IO) {
        service.generateBibleChat(
            app = app,
            language = language(),
            chatId = chatId,
            body = ChatGenerateRequest(
                tone = tone,
                length = length,
                style = style
            )
        )
    }

    suspend fun refresh() = withContext(Dispatchers.IO) {
        service.getBibleChatIntro(
            app = app,
            language = language()
        )
    }

    suspend fun search(
        query: String?,
        category: String?
    ) = withContext(Dispatchers.IO) {
        service.getChatSuggestions(
            app = app,
            language = language(),
            search = query,
            category = category
        )
    }
}
