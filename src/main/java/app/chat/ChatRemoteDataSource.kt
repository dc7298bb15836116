/*
 * Wraps four chat requests on a ContentApi service, moving each onto the IO dispatcher and adding
 * the same app identifier plus a language string. The language lambda is invoked on every request,
 * so a changed setting applies to the next call without rebuilding this object. The default
 * language is the stored app setting mapped through QuoteRepository.apiLanguage.
 */
package app.chat

import app.content.data.ContentApi
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.AppSettings
import com.velmerel.managers.chat.ChatChatRequest
import com.velmerel.managers.chat.ChatGenerateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The language is passed as a function rather than a value so that each request reads it at call
 * time.
 */
class ChatRemoteDataSource(
    private val service: ContentApi = ContentApi.create(),
    private val app: String = "facts",
    private val language: () -> String = { defaultLanguage() }
) {

    companion object {
        /**
         * Runs each time the default language lambda is invoked, not once per instance.
         */
        private fun defaultLanguage(): String {
            return QuoteRepository.apiLanguage(AppSettings.getLanguage())
        }
    }

    internal suspend fun sendChat(
        userInput: String?,
        lastMessage: String?,
        currentState: String?,
        bannedReference: String?
    ) = withContext(Dispatchers.IO) {
        // A null userInput is sent as an empty string, while lastMessage, currentState and
        // bannedReference pass through as given, null included.
        service.postBibleChat(
            app = app,
            language = language(),
            body = ChatChatRequest(
                userInput = userInput.orEmpty(),
                lastMessage = lastMessage,
                currentState = currentState,
                bannedReference = bannedReference
            )
        )
    }

    // Here trigger goes into the body as metaPromptTrigger and responseType travels as its own
    // argument; unlike sendChat, a null userInput is kept null.
    internal suspend fun generate(
        responseType: String,
        trigger: String,
        userInput: String?,
        bannedReference: String?
    ) = withContext(Dispatchers.IO) {
        service.generateBibleChat(
            app = app,
            language = language(),
            responseType = responseType,
            body = ChatGenerateRequest(
                metaPromptTrigger = trigger,
                userInput = userInput,
                bannedReference = bannedReference
            )
        )
    }

    internal suspend fun fetchIntro() = withContext(Dispatchers.IO) {
        service.getBibleChatIntro(
            app = app,
            language = language()
        )
    }

    // A null optionId is passed on as null.
    internal suspend fun fetchSuggestions(
        trigger: String,
        optionId: String?
    ) = withContext(Dispatchers.IO) {
        service.getChatSuggestions(
            app = app,
            language = language(),
            trigger = trigger,
            optionId = optionId
        )
    }
}
