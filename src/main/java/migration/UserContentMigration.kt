package migration

import android.content.Context
import app.content.local.MediaDao
import app.utils.getAppPreferences
import com.velmerel.model.UserQuote

class UserContentMigration : Migration {
    override fun name() = "UserContentMigration"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        context.getAppPreferences()
    }

    companion object {
        /** The quotes to move into the Room stores, with their missing ids filled in. */
        fun migrateQuotes(quotes: List<UserQuote>, contentDao: MediaDao): List<UserQuote> =
            quotes.fillMissingIds(contentDao)

        // Fills in missing quote ids by looking them up in the content database
        fun List<UserQuote>.fillMissingIds(contentDao: MediaDao): List<UserQuote> =
            map { quote ->
                if (quote.id.isEmpty()) {
                    // A quote with an empty id takes the id found by its text; with no match it
                    // stays unchanged.
                    contentDao.findIdByQuote(quote.quote)?.let { quote.copy(id = it) } ?: quote
                } else {
                    quote
                }
            }
    }
}
