/*
 * Converts the user's own, favourite and read quotes, and their collections, to backup records and
 * back. The app models keep dates as millis, while the backup records hold `java.util.Date`; a
 * millis value m becomes `Date(m)`, and `Date(m).time` gives m back. Each conversion pair copies
 * the same fields both ways, so a round trip keeps id, text, placeholder and date. The exception
 * is `OwnQuote`, which has no placeholder.
 */
package mappers

import androidx.annotation.Keep
import com.velmerel.backup.CollectionBackupItem
import com.velmerel.backup.CollectionQuoteBackupItem
import com.velmerel.backup.FavoriteBackupItem
import com.velmerel.backup.ReadBackupItem
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import java.util.Date

/** One of the user's own quotes as stored in a backup. */
@Keep
data class OwnQuote(
    val id: String,
    val quote: String,
    val createdAt: Date,
)

// Conversions between the app's quotes and collections and their backup form. Dates are kept as
// the quote's millis.

object OwnQuoteBackupMapper {
    /**
     * Only id, text and date are written; the quote's placeholder is not carried into this record.
     */
    fun toBackupItem(quote: UserQuote): OwnQuote = OwnQuote(quote.id, quote.quote, Date(quote.date))

    /**
     * No placeholder is passed here, so the restored quote gets whatever `UserQuote` sets when
     * none is given.
     */
    fun fromBackupItem(item: OwnQuote): UserQuote =
        UserQuote(quote = item.quote, id = item.id, date = item.createdAt.time)
}

object FavoriteBackupMapper {
    /**
     * The model's `placeholder` is stored in the record's `placeholders` field, and read back from
     * it.
     */
    fun toBackupItem(quote: UserQuote): FavoriteBackupItem =
        FavoriteBackupItem(quote.id, quote.quote, quote.placeholder, Date(quote.date))

    fun fromBackupItem(item: FavoriteBackupItem): UserQuote =
        UserQuote(quote = item.quote, placeholder = item.placeholders, id = item.id, date = item.createdAt.time)
}

object ReadBackupMapper {
    fun toBackupItem(quote: UserQuote): ReadBackupItem =
        ReadBackupItem(quote.id, quote.quote, quote.placeholder, Date(quote.date))

    /**
     * Same field mapping as favourites: only the record type differs.
     */
    fun fromBackupItem(item: ReadBackupItem): UserQuote =
        UserQuote(quote = item.quote, placeholder = item.placeholders, id = item.id, date = item.createdAt.time)
}

object CollectionBackupMapper {
    /**
     * The collection's quotes are stored inline, in the order that `quotes()` returns them.
     */
    fun toBackupItem(collection: Collection): CollectionBackupItem =
        CollectionBackupItem(
            name = collection.name,
            id = collection.id,
            quotes = collection.quotes().map {
                // Each quote keeps its own id and date, separate from the collection's
                // `createdAt`.
                CollectionQuoteBackupItem(it.id, it.quote, it.placeholder, Date(it.date))
            },
            createdAt = Date(collection.createdAt),
        )

    fun fromBackupItem(item: CollectionBackupItem): Collection =
        Collection(
            id = item.id,
            name = item.name,
            userQuotes = item.quotes.map {
                // Restored quotes go into `userQuotes`, matching the quotes that `toBackupItem`
                // read through `quotes()`.
                UserQuote(quote = it.quote, placeholder = it.placeholders, id = it.id, date = it.createdAt.time)
            },
            createdAt = item.createdAt.time,
        )
}
