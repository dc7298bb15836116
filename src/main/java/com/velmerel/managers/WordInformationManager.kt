/*
 * Finds the WordInformation for a user quote in ContentRepository, first by the quote's id and
 * then by the word at the start of the quote text. Both lookups log the synonyms, examples,
 * antonyms and etymology they found. When neither lookup finds anything, an empty
 * WordInformation() is returned instead of null.
 */
package com.velmerel.managers

import app.model.WordInformation
import app.utils.lazyNone
import app.utils.logDebug

import com.velmerel.model.UserQuote

import content.repository.ContentRepository

object WordInformationManager {

    private val repository: ContentRepository by lazyNone {
        // Resolved on first use; if the dependency map holds no ContentRepository, the cast
        // throws.
        AppContextHolder.getDependencies()[ContentRepository::class]?.value as ContentRepository
    }

    fun get(userQuote: UserQuote): WordInformation = findWordInformation(userQuote)

    fun findWordInformation(userQuote: UserQuote): WordInformation {
        // An empty id skips the id lookup and goes straight to the word lookup.
        if (userQuote.id.isNotEmpty()) {
            repository.getWordInformationByQuoteId(userQuote.id)?.let {
                logDebug("WordInformationManager", "Found by quoteId: ${userQuote.id}")
                logDebug("WordInformationManager", "Synonyms -> ${it.synonyms}")
                logDebug("WordInformationManager", "Examples -> ${it.examples}")
                logDebug("WordInformationManager", "Antonyms -> ${it.antonyms}")
                logDebug("WordInformationManager", "Etymology -> ${it.etymology}")
                return it
            }
        }

        // The word is the part of the quote before " @ "
        val word = userQuote.quote.split(" @ ").firstOrNull() ?: return WordInformation()
        val result = repository.getWordInformationByWord(word)
        logDebug("WordInformationManager", "Found by word (fallback): $word")
        logDebug("WordInformationManager", "Synonyms -> ${result?.synonyms}")
        logDebug("WordInformationManager", "Examples -> ${result?.examples}")
        logDebug("WordInformationManager", "Antonyms -> ${result?.antonyms}")
        logDebug("WordInformationManager", "Etymology -> ${result?.etymology}")

        // A null from the word lookup also ends as an empty WordInformation().
        return result ?: WordInformation()
    }
}
