/*
 * Stores the user's muted quotes and words, either as JSON lists in the default shared preferences
 * or, when LoginPreferences.isUsingSupabase is true, through MutedWordRepository. Most readers and
 * writers check that flag on each call, so the same call reaches local storage or the repository
 * depending on the current login mode. Remote reads run inside runBlocking and block the calling
 * thread. The mutating methods are @Synchronized on this object, so each read-modify-write of a
 * stored list runs under one lock. Items are wrapped in MuteSource subtypes so that removal and
 * update can dispatch on where an item came from.
 */
package com.velmerel.managers.muted

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.AppSettings
import com.velmerel.managers.UserProfile
import com.velmerel.model.UserQuote
import app.database.AppDatabase
import app.favorites.CloudQuoteDao
import app.entities.UserMutedWordEntity
import kotlinx.coroutines.runBlocking
import app.model.QuoteUtils
import app.userdata.MutedWordRepository
import app.utils.parseStringList
import app.utils.putListAsJson

object MutedManager {

    private const val PREF_MUTED_WORDS = "pref_muted_wordscom.hrd.facts_"
    private const val PREF_MUTED_QUOTES = "pref_muted_quotescom.hrd.facts_"

    fun getMaxItems(): Int = 20

    private val preferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(AppSettings.context)
    }

    /**
     * Lazy, so the Supabase-backed objects are only built on first remote use, not when the object
     * loads.
     */
    private val cache by lazy {
        AppDatabase(CloudQuoteDao(SupabaseProvider.database()))
    }

    private val dataSource by lazy {
        MutedWordRepository(
            SupabaseProvider.mutedWordsService(),
            cache
        )
    }

    @JvmStatic
    val mutedQuotes: List<UserQuote>
        get() {
            var quotes: List<UserQuote> = ArrayList()
            // A missing key yields null, and the getter then returns an empty list instead of
            // parsing.
            val mutedString = preferences.getString(PREF_MUTED_QUOTES, null)
            if (mutedString != null) {
                val listType = object : TypeToken<List<UserQuote>>() {}.type
                quotes = Gson().fromJson(mutedString, listType)
            }
            return quotes
        }

    @JvmStatic
    val mutedWords: List<String>
        get() {
            // In remote mode only entries whose type equals MutedType.muted.name are kept, so
            // other mute types are left out of this list.
            return if (!LoginPreferences.isUsingSupabase) {
                parseStringList(preferences.getString(PREF_MUTED_WORDS, null))
            } else runBlocking {
                dataSource
                    .getPendingMutedWords()
                    .filter { it.type == MutedType.muted.name }
                    .map { it.content }
            }
        }

    private fun getDefaultSource(): String {
        return UserProfile.getUsername()
    }

    /**
     * Local mode puts quote texts first, then words; remote mode returns the content of every
     * pending entry whatever its type, unlike mutedWords.
     */
    private fun getAllMuted(): List<String> {
        return if (!LoginPreferences.isUsingSupabase)
            mutedQuotes.map { MuteSource.QuoteSource(it).userQuote.quote } +
                    mutedWords.map { MuteSource.WordSource(it).word }
        else runBlocking {
            dataSource.getPendingMutedWords().map { it.content }
        }
    }

    val mutedItems: List<MuteSource>
        @JvmName("mutedItemsValue") get() = getMutedItems()

    fun getMutedItems(): List<MuteSource> {
        return if (!LoginPreferences.isUsingSupabase)
            // Placeholders in the stored quotes are filled with the current username before each
            // quote is wrapped as a QuoteSource.
            QuoteUtils.fillPlaceholders(QuoteUtils.toList(mutedQuotes), ::getDefaultSource).map { MuteSource.QuoteSource(it) } +
                    mutedWords.map { MuteSource.WordSource(it) }
        else runBlocking {
            dataSource.getPendingMutedWords().map { MuteSource.EntitySource(it) }
        }
    }

    /**
     * Only entries that MutedContentTags.isPlainText accepts are kept; tagged or structured
     * content is dropped.
     */
    fun getValidMutedWords(): List<String> = getAllMuted().filter { content ->
        MutedContentTags.isPlainText(content)
    }

    @Synchronized
    fun addQuote(quote: UserQuote?, mutedType: MutedType = MutedType.muted) {
        quote ?: return
        if (!LoginPreferences.isUsingSupabase) {
            val mutedQuotes = mutedQuotes.toMutableList()
            // The duplicate check uses equals, so muting an equal quote twice stores it once.
            if (!mutedQuotes.contains(quote)) mutedQuotes.add(quote)
            preferences.edit { putListAsJson(PREF_MUTED_QUOTES, mutedQuotes) }
        } else {
            dataSource.addMutedWords(arrayOf(quote.quote), mutedType)
        }
    }

    private fun removeQuote(quote: UserQuote) {
        val mutedQuotes = mutedQuotes.toMutableList()
        mutedQuotes.remove(quote)
        preferences.edit { putListAsJson(PREF_MUTED_QUOTES, mutedQuotes) }
    }

    private fun removeWord(word: String?) {
        word ?: return
        val mutedWords = mutedWords.toMutableList()
        mutedWords.remove(word)
        preferences.edit { putListAsJson(PREF_MUTED_WORDS, mutedWords) }
    }

    private fun removeRemote(entity: UserMutedWordEntity) {
        dataSource.deleteMutedWords(entity)
    }

    @Synchronized
    fun removeMuted(mutedContent: MuteSource) {
        // QuoteSource and WordSource only touch the local preference lists, while EntitySource
        // only touches the repository.
        when (mutedContent) {
            is MuteSource.QuoteSource -> mutedContent.userQuote.also { removeQuote(it) }
            is MuteSource.WordSource -> mutedContent.word.also { removeWord(it) }
            is MuteSource.EntitySource -> mutedContent.entity.also { removeRemote(it) }
        }
    }

    @Synchronized
    fun addWord(word: String?, mutedType: MutedType = MutedType.muted) {
        word ?: return
        if (!LoginPreferences.isUsingSupabase) {
            val mutedWords = mutedWords.toMutableList()
            if (!mutedWords.contains(word)) mutedWords.add(word)
            preferences.edit { putListAsJson(PREF_MUTED_WORDS, mutedWords) }
        } else {
            dataSource.addMutedWords(arrayOf(word), mutedType)
        }
    }

    @Synchronized
    fun updateWord(word: String?, index: Int) {
        word ?: return
        val mutedWords = mutedWords.toMutableList()
        // Index must lie in 0 until size, or the list set throws IndexOutOfBoundsException before
        // anything is saved.
        mutedWords[index] = word
        preferences.edit { putListAsJson(PREF_MUTED_WORDS, mutedWords) }
    }

    @Synchronized
    fun updateMuted(word: String?, mutedContent: MuteSource) {
        word ?: return
        when (mutedContent) {
            is MuteSource.WordSource -> {
                if (!LoginPreferences.isUsingSupabase) {
                    val mutedWords = this.mutedWords
                    // Keeps the position: with ["a","b"], replacing "b" by "c" finds index 1 and
                    // saves ["a","c"]; a word not in the list gives -1 and nothing changes.
                    val index = mutedWords.indexOf(mutedContent.word)
                    if (index >= 0) {
                        updateWord(word, index)
                    }
                } else {
                    // Here the old item is removed and the new word added, so the entry loses its
                    // position and always takes the default MutedType.muted.
                    removeMuted(mutedContent)
                    addWord(word)
                }
            }
            is MuteSource.QuoteSource -> {
                // A muted quote edited this way becomes a plain muted word rather than a quote.
                removeMuted(mutedContent)
                addWord(word)
            }
            is MuteSource.EntitySource -> {
                if (!LoginPreferences.isUsingSupabase) {
                    removeMuted(mutedContent)
                    addWord(word)
                } else {
                    // Goes straight to the repository delete instead of through removeMuted, then
                    // adds the replacement word.
                    removeRemote(mutedContent.entity)
                    addWord(word)
                }
            }
        }
    }
}
