/*
 * Sealed set of mute origins: a stored muted-word entity, a bare word, or a user quote.
 */
package com.velmerel.managers.muted

import com.velmerel.model.UserQuote
import app.entities.UserMutedWordEntity

sealed interface MuteSource {
    class EntitySource(val entity: UserMutedWordEntity) : MuteSource
    class WordSource(val word: String) : MuteSource
    class QuoteSource(val userQuote: UserQuote) : MuteSource
}
