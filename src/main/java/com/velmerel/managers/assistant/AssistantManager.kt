package com.velmerel.managers.assistant

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.content.data.ServerUrls
import app.json.getDefaultGson
import app.model.CollectionType
import app.resources.StringRes
import app.utils.getAppPreferences
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reframe thoughts: sends the user's thought to the assistant service, which answers with
 * affirmations, and keeps every generation. The newest generation's affirmations form the
 * "reframe thoughts" category.
 */
object AssistantManager {

    /** Longest thought the prompt field accepts. */
    private const val MAX_CHARS = 500
    private const val AFFIRMATIONS_COUNT = 10
    private const val KEY_HISTORY = "reframe_thoughts_history"

    private fun getPreferences(): SharedPreferences = SettingsManager.getContext().getAppPreferences()

    fun getMaxChars(): Int = MAX_CHARS

    /** Every stored generation, oldest first. */
    fun getHistory(): List<ReframeGeneration> {
        val json = getPreferences().getString(KEY_HISTORY, null) ?: return emptyList()
        val type = TypeToken.getParameterized(List::class.java, ReframeGeneration::class.java).type
        return runCatching { getDefaultGson().fromJson<List<ReframeGeneration>>(json, type) }
            .getOrNull()
            .orEmpty()
    }

    private fun saveHistory(history: List<ReframeGeneration>) {
        getPreferences().edit { putString(KEY_HISTORY, getDefaultGson().toJson(history)) }
    }

    /** Reframe categories are offered once the user has affirmations of their own. */
    fun isAvailable(): Boolean = getHistory().any { it.affirmations.isNotEmpty() }

    fun buildCategory(context: Context): Category =
        Category(
            id = CollectionType.ReframeThougts.id,
            name = context.getString(StringRes.reframe_welcome_title)
        )

    /** The newest generation's affirmations as quotes. */
    fun loadSavedAffirmations(): List<UserQuote> {
        val latest = getHistory().lastOrNull() ?: return emptyList()
        return latest.affirmations.mapIndexed { index, text ->
            UserQuote(quote = text, id = "${CollectionType.ReframeThougts.id}_${latest.id}_$index")
        }
    }

    /**
     * Asks the assistant for affirmations about [text] and stores them as a new generation. The
     * attempt counts toward the hourly limit whether or not it succeeds.
     */
    suspend fun saveAffirmations(text: String): Result<List<String>> = withContext(Dispatchers.IO) {
        ReframePromptStore.recordAttempt()
        runCatching {
            val request = ReframingThoughtsRequest(
                temperature = 0.7,
                modelName = "reframing-thoughts",
                parameters = ReframingThoughtsParameters(
                    userContext = text.take(MAX_CHARS),
                    quotesCount = AFFIRMATIONS_COUNT,
                    gender = null,
                    mutedWords = emptyList()
                ),
                stream = false
            )
            val endpoint = "${ServerUrls.getProductionUrl()}/assistant/reframing-thoughts"
            val httpRequest = Request.Builder()
                .url(endpoint)
                .post(getDefaultGson().toJson(request).toRequestBody("application/json".toMediaType()))
                .build()
            val affirmations = AppContextHolder.createHttpClient().newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    throw AssistantRequestException(endpoint, response.code, response.message)
                }
                ReframingThoughtsParser.parseAffirmations(response.body?.string().orEmpty())
            }
            val history = getHistory()
            saveHistory(history + ReframeGeneration(id = (history.lastOrNull()?.id ?: 0) + 1, affirmations = affirmations))
            affirmations
        }
    }
}
