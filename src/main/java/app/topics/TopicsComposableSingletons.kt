/*
 * Holds ready-made composable lambdas for a topics screen: four list-item headers and three
 * preview blocks. Each lambda is stored once in a property, so callers reuse the same instance
 * instead of building a new lambda on every use. The search-results preview turns numbered strings
 * into UserQuote objects. Each string first has an optional date split off, and then any
 * placeholder marker is pulled out. The result is passed to TopicsResults.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quotes2.hasPlaceholder
import app.resources.DrawableIds
import app.resources.StringIds
import app.theme.AppTheme
import app.utils.getLabelResource as labelResource
import app.utils.parseDateInLocales
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import ui.StreakCardScope
import java.util.Date
import java.util.Locale

/**
 * Every property is a plain val that is set up when the object is first accessed and then shared
 * by all callers.
 */
internal object TopicsComposableSingletons {
    /**
     * Renders the sectionTitle string in the primary color with 16dp of top spacing. It ignores
     * the LazyItemScope receiver.
     */
    val sectionTitleLambda: @Composable (LazyItemScope) -> Unit = { Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(StringIds.sectionTitle),
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.body,
    ) }

    /**
     * Lowercases the whole label and then capitalises only its first character, so "MY LABEL"
     * becomes "My label". Locale.ROOT keeps the case mapping the same whatever the device language
     * is.
     */
    val labelTitleLambda: @Composable (LazyItemScope) -> Unit = { Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(labelResource()).lowercase(locale = Locale.ROOT)
            .replaceFirstChar { it.uppercase(Locale.ROOT) },
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.body,
    ) }

    /**
     * Has the same content as sectionTitleLambda, held as a separate instance.
     */
    val secondSectionTitleLambda: @Composable (LazyItemScope) -> Unit = { Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(StringIds.sectionTitle),
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.body,
    ) }

    /**
     * Has the same content as labelTitleLambda, held as a separate instance.
     */
    val secondLabelTitleLambda: @Composable (LazyItemScope) -> Unit = { Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(labelResource()).lowercase(locale = Locale.ROOT)
            .replaceFirstChar { it.uppercase(Locale.ROOT) },
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.body,
    ) }

    /**
     * Renders TopicsResults three times: with criteria only, with 1001 generated quotes (0 to
     * 1000), and with 51 (0 to 50).
     */
    val searchResultsPreviewLambda: @Composable (StreakCardScope) -> Unit = { TopicsResults(TopicsSearchResult(
        criteria = ("qw")))

        TopicsResults(TopicsSearchResult(
            criteria = "qwerty",
            quotes = (0..1000).map { text ->
                text.toString().let { rawQuote ->

                    var date: Date?
                    var cleanQuote: String

                    // Matches either the opening "*[" or the closing "]*". Removing every match
                    // leaves only the text between them.
                    val delimiterRegex = """(\*\[|]\*)""".toRegex()
                    // The lazy group stops at the first "]*". In "*[A]* x *[B]*" the first match
                    // is "*[A]*", not the whole span.
                    val namedPlaceholderRegex = """\*\[(.*?)]\*""".toRegex()
                    // Text before " %% " is treated as a date and text after it as the quote. The
                    // generated inputs such as "42" contain no separator, so split returns a
                    // single piece.
                    val split = rawQuote.split(" %% ")
                    // A date is parsed only when a separator was found. It is read with the given
                    // pattern against each locale from LanguageManager.
                    date = if (split.size > 1) {
                        split.first().parseDateInLocales(format = "EEE, d MMMM yyyy", locales = LanguageManager.getLocales())
                    } else {
                        null
                    }

                    // Takes the last piece, so any middle pieces are dropped when there is more
                    // than one separator.
                    cleanQuote = split.last()

                    // Named markers are checked before hasPlaceholder, so a quote matching both
                    // uses the first branch.
                    when {
                        namedPlaceholderRegex.containsMatchIn(cleanQuote) -> {
                            // Only the first marker is taken, but replace swaps every identical
                            // copy. For example, "Hi *[Ann]*" becomes "Hi *name*" with the text
                            // "Ann".
                            val placeHolder = namedPlaceholderRegex.find(cleanQuote)?.value.orEmpty()
                            cleanQuote = cleanQuote.replace(placeHolder, "*name*")
                            val id = "*name*"
                            val text = placeHolder.replace(delimiterRegex, "")
                            // A missing date is stored as 0L.
                            UserQuote(
                                quote = cleanQuote,
                                placeholder = listOf(Placeholder(id, text)),
                                date = date?.time ?: 0L
                            )
                        }

                        cleanQuote.hasPlaceholder() -> {
                            UserQuote(
                                quote = cleanQuote,
                                placeholder = if ("".isNotEmpty()) listOf(Placeholder("*name*", "")) else emptyList(),
                                date = date?.time ?: 0L
                            )
                        }

                        else -> UserQuote(
                            quote = cleanQuote,
                            date = date?.time ?: 0L
                        )
                    }
                }
            }
        ))
        TopicsResults(TopicsSearchResult(
            criteria = ("qwerty"), quotes = (0..50).map { text ->
                text.toString().let { rawQuote ->

                    var date: Date?
                    var cleanQuote: String

                    // Uses the same parsing steps as the first list. Both regexes are rebuilt for
                    // each generated item.
                    val delimiterRegex = """(\*\[|]\*)""".toRegex()
                    val namedPlaceholderRegex = """\*\[(.*?)]\*""".toRegex()
                    val split = rawQuote.split(" %% ")
                    date = if (split.size > 1) {
                        split.first().parseDateInLocales(format = "EEE, d MMMM yyyy", locales = LanguageManager.getLocales())
                    } else {
                        null
                    }

                    cleanQuote = split.last()

                    when {
                        namedPlaceholderRegex.containsMatchIn(cleanQuote) -> {
                            val placeHolder = namedPlaceholderRegex.find(cleanQuote)?.value.orEmpty()
                            cleanQuote = cleanQuote.replace(placeHolder, "*name*")
                            val id = "*name*"
                            val text = placeHolder.replace(delimiterRegex, "")
                            UserQuote(
                                quote = cleanQuote,
                                placeholder = listOf(Placeholder(id, text)),
                                date = date?.time ?: 0L
                            )
                        }

                        cleanQuote.hasPlaceholder() -> {
                            UserQuote(
                                quote = cleanQuote,
                                placeholder = if ("".isNotEmpty()) listOf(Placeholder("*name*", "")) else emptyList(),
                                date = date?.time ?: 0L
                            )
                        }

                        else -> UserQuote(
                            quote = cleanQuote,
                            date = date?.time ?: 0L
                        )
                    }
                }
            }
        ))
        }

    /**
     * Previews FavoritesHeader with a fixed title, the favorites icon and a click handler that
     * does nothing.
     */
    val favoritesHeaderPreviewLambda: @Composable () -> Unit = { FavoritesHeader(
        title = ("Favorites"),
        DrawableIds.favoritesIcon,
        onClick = {  },
    ) }

    /**
     * Previews DismissButton with a click handler that does nothing.
     */
    val dismissButtonPreviewLambda: @Composable () -> Unit = { DismissButton(
        onClick = {  },
    ) }

}
