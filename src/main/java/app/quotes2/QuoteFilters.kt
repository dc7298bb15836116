package app.quotes2

import com.velmerel.managers.UsernameStore
import com.velmerel.model.UserQuote

/** Regex centralizado de placeholders tipo *algo*. */
private val placeholderRegex = Regex("\\*[a-z_]+\\*")

/**
 * Filtra contenido que contenga placeholders cuando NO hay nombre guardado.
 * No aplica a 'vocabulary', 'silbo' y 'facts'.
 */
fun Sequence<UserQuote>.withoutUnnamedPlaceholders(): Sequence<UserQuote> {
    if (listOf("vocabulary","silbo","facts").contains( "facts")) return this
    // The username is read once per call, not once per element.
    val savedUsername = UsernameStore.getStoredUsername()
    // A quote is dropped only when it has a *word* placeholder and no username is stored.
    return this.filter { q ->
        !(placeholderRegex.containsMatchIn(q.quote) && savedUsername.isNullOrEmpty())
    }
}

/**
 * Indica si el String contiene algún placeholder tipo *algo*.
 */
internal fun String.hasPlaceholder(): Boolean = placeholderRegex.containsMatchIn(this)
