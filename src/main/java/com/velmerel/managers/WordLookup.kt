/*
 * Returns a word's IPA from the content repository. The repository is taken from the app's
 * dependency map on first use and then cached in a volatile field.
 */
package com.velmerel.managers

import content.repository.ContentRepository

object WordLookup {

    @Volatile
    private var cachedRepository: ContentRepository? = null

    private val contentRepository: ContentRepository
        get() {
            cachedRepository?.let { return it }
            return ((AppContextProvider.getDependencies()[ContentRepository::class] as Lazy<*>?)?.value
                    as ContentRepository)
                .also { cachedRepository = it }
        }

    fun getDefinition(word: String): String? {
        return contentRepository.getWordInfo(word)?.ipa
    }
}
