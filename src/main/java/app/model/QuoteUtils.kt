package app.model

import app.auth.LoginPreferences
import app.quotes2.PlaceholderType
import app.quotes2.hasPlaceholder
import com.velmerel.content.sources.RemoteQuoteDto
import com.velmerel.managers.ContentManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import java.util.Locale

fun UserQuote.isAdQuote(): Boolean {
    // Ad slots are recognised by a case-sensitive text prefix, not by a field.
    return this.quote.startsWith("SHOW AD #")
}

fun UserQuote.isFirstSwipe(): Boolean {
    // FirstSwipeQuoteDecorator marks its page by its source.
    return this.source == "FirstSwipe"
}

/**
 * Checks if the quote has no language tags (spanish, french-words, german-words).
 *
 * @return true if the quote has no language tags, false otherwise.
 */
fun UserQuote.hasNoLanguageTags(): Boolean {
    val languageTags = setOf("spanish", "french-words", "german-words")
    // A quote missing from the tag lookup counts as having no language tags.
    val tags = ContentManager.getQuotesByIds(listOf(this.id))[this.id] ?: emptyList()
    return tags.none { it in languageTags }
}

fun String.afterLastUnderscore(): String = substringAfterLast("_")

fun UserQuote.getUniqueKey(): String {
    // Id-less quotes key on their text; id "q1" with placeholder value "x" gives "q1|x".
    val baseId = if (id.isEmpty()) "text:" + quote else id
    val placeholders = placeholder.joinToString("") {
        "|${it.value}"
    }
    return baseId + placeholders
}
fun toPlaceholder(name: String?): Placeholder? {
    return if (name.isNullOrEmpty()) null
    else Placeholder(PlaceholderType.Name.value, name)
}

/** The name placeholder filled with [name]; null when there is no name. */
fun createPlaceholder(name: String?): Placeholder? = toPlaceholder(name)

fun String.toKey(): String {
    // Keys starting with an underscore pass unchanged; others are upper-cased with Locale.ROOT and
    // suffixed with the user app id.
    return if (this.startsWith("_")) this
    else this.uppercase(Locale.ROOT) + "_" + LoginPreferences.supabaseUserAppId
}

fun RemoteQuoteDto.toUserQuote(): UserQuote {
    return UserQuote(
        id = id,
        quote = quote,
        media = media
    )
}
fun List<UserQuote>.toList(): List<UserQuote> = this

fun List<UserQuote>.fillPlaceholders(
    generator: () -> String
): List<UserQuote> {
    return map { quote ->
        if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
            quote.copy(
                placeholder = listOfNotNull(
                    toPlaceholder(generator())
                )
            )
        } else {
            quote
        }
    }
}

/**
 * The quote helpers of this file under the names other code calls them by.
 */
object QuoteUtils {
    fun isAdQuote(quote: UserQuote): Boolean = quote.isAdQuote()

    fun afterLastUnderscore(value: String): String = value.afterLastUnderscore()

    fun getUniqueKey(quote: UserQuote): String = quote.getUniqueKey()

    /**
     * Rows are selected by the same key that tells quotes apart.
     */
    fun selectionKey(quote: UserQuote): String = quote.getUniqueKey()

    fun toKey(value: String): String = value.toKey()

    fun toPlaceholder(name: String?): Placeholder? = app.model.toPlaceholder(name)

    fun toList(quotes: List<UserQuote>): List<UserQuote> = quotes.toList()

    fun fillPlaceholders(quotes: List<UserQuote>, generator: () -> String): List<UserQuote> =
        quotes.fillPlaceholders(generator)

    fun toUserQuote(dto: RemoteQuoteDto): UserQuote = dto.toUserQuote()
}
