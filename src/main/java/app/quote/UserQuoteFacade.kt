/*
 * Forwards a UserQuote to one of two repositories and returns the entity that repository produces,
 * with no conversion here.
 */
package app.quote

import app.entities.UserOwnQuoteEntity
import app.entities.UserQuoteEntity
import app.favorites.UserOwnQuoteRepository
import app.favorites.UserQuoteRepository
import com.velmerel.model.UserQuote

class UserQuoteFacade(
    private val userQuoteRepository: UserQuoteRepository,
    private val userOwnQuoteRepository: UserOwnQuoteRepository,
) {

    fun mapToOwnQuote(userQuote: UserQuote): UserOwnQuoteEntity = userOwnQuoteRepository.saveUserQuote(userQuote)

    /**
     * A null from enqueueQuote is passed through unchanged.
     */
    fun mapToQuote(userQuote: UserQuote): UserQuoteEntity? = userQuoteRepository.enqueueQuote(userQuote)
}
