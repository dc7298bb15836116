/*
 * Builds the streak widget: a random quote from the user's own mix above a seven-day row showing
 * how each day of the current streak week went. updateWidget is the only entry point. It fetches
 * the quote, binds the tap intent and the content onto one fresh RemoteViews, and pushes that view
 * whole, so every view it needs must be set in that single pass. Colors come from the active skin
 * for the current light or dark mode, falling back to resource colors. Day statuses come from
 * aligning streak.streaks with the dates of StreakWeekRange.
 */
package widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.RemoteViews
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import app.model.QuoteUtils
import app.theme.surfaceFor
import app.quotes2.hasPlaceholder
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.IdIds
import app.resources.StringIds
import app.theme2.SkinManager
import streaks.Streak
import streaks.StreakStatus
import streaks.StreakWeekRange
import app.utils.toLocalDate
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class StreakQuoteWidget(private val appWidgetId: Int, private val streak: Streak) {

    suspend fun updateWidget(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val views = RemoteViews(context.packageName, BoolIds.streakWidget)
        // Quote fetching
        val quote = fetchQuote()

        bindOpenIntent(context, views, quote)
        bindContent(context,views,quote)
        manager.updateAppWidget(appWidgetId, views)

    }

    private fun bindOpenIntent(context: Context, views: RemoteViews, quote: UserQuote?) {
        // A null quote still produces an open intent, built from a UserQuote with empty fields, so
        // the whole widget stays tappable.
        val intent = if (quote != null)
            NotificationIntentFactory.openPendingIntent(context, appWidgetId, quote)
        else {
            val dummy = UserQuote("", emptyList(), "")
            NotificationIntentFactory.openPendingIntent(context, appWidgetId, dummy)
        }
        views.setOnClickPendingIntent(IdIds.streakRoot, intent)
    }

    private suspend fun fetchQuote(): UserQuote? {
        var quote = QuotesManager.loadQuotes(CategoryManager.ownMix)
            .randomOrNull()
        // A quote with a placeholder token but no filled-in value gets the stored username;
        // listOfNotNull drops the value when toPlaceholder returns null, which leaves the list
        // empty.
        if (quote != null && quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
            val username = UsernameStore.usernameOrEmpty
            quote = quote.copy(placeholder = listOfNotNull(QuoteUtils.toPlaceholder(username)))
        }
        return quote
    }

    private suspend fun bindContent(context: Context, views: RemoteViews, quote: UserQuote?) {
        // Night mode is read from the uiMode night bits of this context's configuration.
        val isDark = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val surfaceSkinned = SkinManager.wrapSkinned(surfaceFor(isDark), SkinManager.getSkinState().value, isDark)
        // Unspecified skin colors fall back to the app's resource colors
        val primaryTextColor = surfaceSkinned.primaryText.let { if (it == Color.Unspecified) Color(ContextCompat.getColor(context, ColorIds.primaryText)) else it}.toArgb()
        val secondaryTextColor = surfaceSkinned.secondaryText.let { if (it == Color.Unspecified) Color(ContextCompat.getColor(context, ColorIds.secondaryText)) else it}.toArgb()
        val bg = surfaceSkinned.background()
        // An unspecified skin background leaves the layout's own background in place.
        if (bg != Color.Unspecified) views.setInt(IdIds.streakRoot, "setBackgroundColor", bg.toArgb())
        for (id in listOf(IdIds.mainText,IdIds.detailText,IdIds.streakCount))
            views.setTextColor(id, primaryTextColor)
        views.setTextColor(IdIds.hintText, secondaryTextColor)

        val weekFormatter = DateTimeFormatter.ofPattern("EE")
        val weekRange = StreakWeekRange(streak)
        val weekDates = weekRange.weekDates()
        // streak.streaks holds one status per day ending at streak.date, so index 0 is the first
        // day. For example, with ten entries and streak.date on a Wednesday, firstDate is the
        // Monday nine days earlier.
        val firstDate = streak.date.toLocalDate().minusDays(streak.streaks.size.toLong() - 1)
        // offset maps week positions onto that list. If weekRange.start is the Monday seven days
        // after firstDate, offset is 7 and the week's first day reads streaks[7]; a week that
        // starts before firstDate clamps the offset to 0. Days past the end of the list count as
        // Uncompleted.
        val offset = ChronoUnit.DAYS.between(firstDate, weekRange.start).toInt().coerceAtLeast(0)
        val weekWithStatus = weekDates.mapIndexed { idx, date ->
            date to (streak.streaks.getOrNull(idx + offset) ?: StreakStatus.Uncompleted)
        }

        val today = LocalDate.now()
        // Falls back to Uncompleted when today lies outside the week range.
        val todayStatus = weekWithStatus.firstOrNull { it.first == today }?.second
            ?: StreakStatus.Uncompleted
        val quoteObj = quote?.toQuote(raw = false)
        var text: String = ""
        when {
            listOf(
                "vocabulary",
                "silbo"
            ).contains("facts") -> {
                val word: String = quoteObj?.word ?: ""
                views.setTextViewText(IdIds.mainText, word)
                if (todayStatus == StreakStatus.Completed) {
                    text = quoteObj?.text ?: ""
                    views.setTextViewText(IdIds.detailText, text)
                    views.setViewVisibility(IdIds.detailText, View.VISIBLE)
                    views.setViewVisibility(IdIds.hintText, View.GONE)
                    views.setViewVisibility(IdIds.blurIcon, View.GONE)
                } else {
                    views.setViewVisibility(IdIds.detailText, View.GONE)
                    views.setViewVisibility(IdIds.hintText, View.VISIBLE)
                    views.setViewVisibility(IdIds.blurIcon, View.VISIBLE) // blur icon
                }
            }
            listOf(
                "motivation",
                "iam"
            ).contains("facts") -> {
                text = quoteObj?.text ?: ""
                if (todayStatus == StreakStatus.Completed) {
                    views.setTextViewText(IdIds.mainText, text)
                    views.setViewVisibility(IdIds.detailText, View.GONE)
                    views.setViewVisibility(IdIds.hintText, View.GONE)
                    views.setViewVisibility(IdIds.blurIcon, View.GONE)
                } else {
                    val shortened = if (text.length > 13) text.take(13) + "..." else text
                    views.setTextViewText(IdIds.mainText, shortened)
                    views.setViewVisibility(IdIds.detailText, View.GONE)
                    views.setViewVisibility(IdIds.hintText, View.VISIBLE)
                    views.setViewVisibility(IdIds.blurIcon, View.VISIBLE) // blur icon
                }
            }
            else -> {
                text = quoteObj?.text ?: ""
                views.setTextViewText(IdIds.mainText, text)
                views.setViewVisibility(IdIds.detailText, View.GONE)
                views.setViewVisibility(IdIds.hintText, View.VISIBLE)
                views.setViewVisibility(IdIds.blurIcon, View.VISIBLE) // blur icon
            }
        }
        // The counter shows totalDays, not the number of statuses in the week row.
        views.setTextViewText(IdIds.streakCount, streak.totalDays().toString())
        // labels and icons pair with weekWithStatus by index, so weekDates must hold at most seven
        // dates or the lookup throws IndexOutOfBoundsException.
        val labels = listOf(IdIds.dayLabel1, IdIds.dayLabel2, IdIds.dayLabel3, IdIds.dayLabel4, IdIds.dayLabel5, IdIds.dayLabel6, IdIds.dayLabel7)
        val icons = listOf(IdIds.dayIcon1, IdIds.dayIcon2, IdIds.dayIcon3, IdIds.dayIcon4, IdIds.dayIcon5, IdIds.dayIcon6, IdIds.dayIcon7)

        // Day labels use the short weekday name in the default locale, with the first letter made
        // upper case where the locale writes it in lower case.
        weekWithStatus.forEachIndexed { index, (date, status) ->
            val dayText = date.format(weekFormatter)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            views.setTextViewText(labels[index], dayText)

            val isToday = date == today
            // Only Completed days get the primary color; frozen and uncompleted days are dimmed to
            // the secondary color.
            val textColor = when (status) {
                StreakStatus.Completed -> primaryTextColor
                StreakStatus.Freezed,
                StreakStatus.Uncompleted -> secondaryTextColor
                else -> secondaryTextColor
            }
            views.setTextColor(labels[index], textColor)

            // A frozen day shows the missed icon. An uncompleted day shows the today icon, the
            // missed icon if it is already past, or the upcoming icon if it falls after today.
            val iconRes = when (status) {
                StreakStatus.Completed -> StringIds.streakCompleted
                StreakStatus.Freezed -> StringIds.streakMissed
                StreakStatus.Uncompleted -> when {
                    isToday -> StringIds.streakToday
                    date.isBefore(today) -> StringIds.streakMissed
                    else -> StringIds.streakUpcoming
                }
            }
            views.setImageViewResource(icons[index], iconRes)
        }
    }
}
