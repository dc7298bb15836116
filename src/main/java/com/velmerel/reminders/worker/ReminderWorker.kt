package com.velmerel.reminders.worker

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import managers.QuoteFormatter
import com.velmerel.managers.QuotesManager
import managers.ReminderHistory
import com.velmerel.managers.RoutinesManager
import managers.SupportedThemeConfiguration
import notifications.ReminderChannel
import notifications.ReminderNotification
import utils.LogUtils
import java.util.Random

/**
 * Shows one reminder notification for the routine whose id is passed as "id" in the input data.
 */
class ReminderWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    /**
     * Fails without retry when no routine matches the id. A missing id is looked up as an empty
     * string.
     */
    override fun doWork(): Result {
        // Get the routine from the input data
        val routine = RoutinesManager.getRoutine(inputData.getString("id") ?: "") ?: return Result.failure()
        // Get a quote from the routine
        val msg = getQuote(routine)
        val quote = QuoteFormatter.formatQuote(1, msg, true)

        // Show the notification
        if ("facts" == "vocabulary") {
            val notificationMessage = """
                        ${quote.word}
                        ${quote.text}
                        ${quote.example}
                        """.trimIndent()
            showNotification(applicationContext, routine, notificationMessage, msg)
        } else if (SupportedThemeConfiguration.isTextOnly()) {
            // Text-only themes use the raw quote text as both the body and the title.
            showNotification(applicationContext, routine, quote.text, quote.text)
        } else {
            // Otherwise the body is the formatted text, while the title stays the unformatted
            // quote.
            showNotification(applicationContext, routine, QuoteFormatter.formatText(quote.text), msg)
        }
        return Result.success()
    }

    /**
     * Pick a quote [String] from a [Routine]
     * @param routine [Routine], the quotes are picked from categoriesRoutine
     * @return a random quote [String] of a random category of the routine
     */
    private fun getQuote(routine: Routine): String {
        LogUtils.d(TAG, "getQuote on thread ${LogUtils.printCurrentThread()}")
        val quoteCategory = routine.categoriesRoutine ?: listOf()

        // A routine with no categories falls back to the default category, and this is logged as
        // an analytics event. Categories are reloaded when no default category is available.
        var listCategoriesRoutine : List<Category> = quoteCategory.ifEmpty {
            AnalyticsManager.logEvent(
                    "Debug-Migrations",
                    mapOf("value" to "getQuoteCategory.ifEmpty()")
                )
            listOfNotNull(CategoryManager.getCategoryDefault())
        }.toList()
        if (listCategoriesRoutine.isEmpty()) {
            CategoryManager.reloadCategories()
            listCategoriesRoutine = listOfNotNull(CategoryManager.getCategoryDefault())
        }

        LogUtils.d(TAG, listCategoriesRoutine.joinToString { it.id })

        // Pick a random category
        val previousCategoryRandom: Category? = listCategoriesRoutine.getOrNull(
            Random().nextInt(listCategoriesRoutine.size))
        LogUtils.d(TAG, previousCategoryRandom)

        // A null pick or a category without an id also falls back to the default category. The !!
        // makes a null default throw NullPointerException.
        val categoryRandom: Category = if (previousCategoryRandom == null || previousCategoryRandom.id.isNullOrEmpty()) {
            AnalyticsManager.logEvent(
                    "Debug-Migrations",
                    mapOf("value" to "getQuoteCategory categoryRandom == null or id.isNullOrEmpty()")
                )
            val fallback = CategoryManager.getCategoryDefault()!!
            LogUtils.d(TAG, "Fallback category = $fallback")
            fallback
        } else {
            previousCategoryRandom
        }

        // Pick a random quote of the chosen category
        val quotesList = QuotesManager.getQuotes(categoryRandom.id)
        // An empty quote list makes nextInt throw IllegalArgumentException, which fails the work.
        return quotesList[Random().nextInt(quotesList.size)].quote
    }

    /**
     * Records msg in the reminder history and uses it as the title, even when the channel is
     * disabled and nothing is shown.
     */
    private fun showNotification(context: Context, routine: Routine, message: String, msg: String) {
        ReminderHistory.add(msg)
        val title = msg
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val idChannel = ReminderChannel.getId()

        val builder = ReminderNotification(routine, idChannel, message, title).build(context, notificationManagerCompat)
        if (ReminderChannel.isEnabled(context)) {
            // The channel id doubles as the notification id, so each reminder replaces the
            // previous one.
            notificationManagerCompat.notify(ReminderChannel.getId(), builder)
        }
    }

    companion object {
        private const val TAG = "ReminderWorker"
    }

}
