/*
 * Connects the quote search screen to navigation. The composable passes the activity's query to
 * the screen and routes a picked quote and a dismiss back through the activity. In mini mode a
 * picked quote is rebuilt from its stored text and sent to MiniMainActivity with a search category
 * and the query. Otherwise it is handed to QuoteManager and the home screen opens.
 */
package com.velmerel.view.categories

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import com.velmerel.managers.LocaleManager
import com.velmerel.managers.NavigationManager
import com.velmerel.managers.QuoteManager
import com.velmerel.model.AppMode
import com.velmerel.model.Category
import com.velmerel.model.CategoryType
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.topics.MiniMainActivity
import config.AppConfig
import search.QuotesSearchScreen
import strings.hasNamePlaceholder
import utils.ExtraKeys
import utils.launchActivity
import app.utils.parseDate

@Composable
internal fun QuotesSearchContent(activity: QuotesSearchActivity) {
    // Its result is ignored; it exists so launchActivity has a launcher remembered across
    // recompositions.
    val quoteLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {}

    val searchQuery = activity.searchQuery ?: ""

    QuotesSearchScreen(
        searchQuery = searchQuery,
        onQuoteSelected = { quote ->
            handleQuoteSelected(activity, quoteLauncher, quote)
        },
        onDismiss = {
            dismissScreen(activity)
        }
    )
}

private fun handleQuoteSelected(
    activity: QuotesSearchActivity,
    quoteLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    quote: UserQuote
) {
    if (AppConfig.getMode() == AppMode.MINI) {
        // The category carries the search type id and uses the query as its name, or an empty name
        // when there is no query.
        val category = Category(
            CategoryType.Search.id,
            activity.searchQuery ?: ""
        )
        val intent = Intent(activity, MiniMainActivity::class.java)
        intent.apply {
            putExtra(ExtraKeys.CATEGORY, category)
            putExtra(ExtraKeys.QUOTE, parseQuote(quote.quote))
            putExtra(ExtraKeys.QUERY, activity.searchQuery ?: "")
        }
        launchActivity(quoteLauncher, activity, intent)
    } else {
        QuoteManager.selectQuote(quote)
        NavigationManager.openHome(activity)
    }
}

private fun parseQuote(quoteString: String): UserQuote {
    val regex = "(\\*\\[|]\\*)".toRegex()
    val regexName = "\\*\\[(.*?)]\\*".toRegex()

    // When the text has at least one " %% ", the last piece is parsed as a date in the app locale,
    // and pieces between the first and last are dropped. With no separator, or when parsing yields
    // null, the date is stored as 0. The first piece is always the quote text.
    val split = quoteString.split(" %% ")
    val date = if (split.size > 1) {
        parseDate(split.last(), listOf(LocaleManager.getLocale()), "EEE, d MMMM yyyy")
    } else {
        null
    }

    // A marked name turns "Hi *[Sam]*" into the quote "Hi *name*" with a placeholder holding
    // "Sam", because regex strips both markers. Only the first marked span is used, but every copy
    // of that exact span in the text is replaced.
    val strippedQuote = if (regexName.containsMatchIn(split.first())) {
        val value = regexName.find(split.first())?.value ?: ""
        UserQuote(
            quote = split.first().replace(value, "*name*"),
            placeholder = listOf(Placeholder("*name*", regex.replace(value, ""))),
            date = date?.time ?: 0
        )
    } else {
        if (hasNamePlaceholder(split.first())) {
            val name = ""
            UserQuote(
                quote = split.first(),
                placeholder = if (name.isNotEmpty()) listOf(Placeholder("*name*", name)) else emptyList(),
                date = date?.time ?: 0
            )
        } else {
            UserQuote(
                quote = split.first(),
                date = date?.time ?: 0
            )
        }
    }

    return strippedQuote
}

private fun dismissScreen(activity: QuotesSearchActivity) {
    activity.navigateBack(activity)
}
