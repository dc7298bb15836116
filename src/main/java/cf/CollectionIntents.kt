package cf

import android.content.Context
import android.content.Intent
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.buildQuote
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

/** The collection screens a quote list opens, and the collection changes it makes. */
object CollectionIntents {

    /** The quote text a stored quote holds, without its date or link. */
    private fun toUserQuote(quote: String): UserQuote = UserQuote(quote = buildQuote(1, quote, true).text)

    /** Opens the collections as a picker that adds the quote to the chosen one. */
    fun addToCollectionIntent(context: Context, quote: String): Intent =
        CollectionsManager.addToCollectionIntent(context, toUserQuote(quote))

    /** The same picker, taking the quote out of the chosen collection. */
    fun removeFromCollectionIntent(context: Context, quote: String): Intent =
        CollectionsManager.removeFromCollectionIntent(context, toUserQuote(quote))

    fun isCollectionInUse(id: String): Boolean = CollectionsManager.isInUse(id)

    fun deleteCollection(collection: Collection) = CollectionsManager.deleteCollection(collection)

    fun updateCollection(collection: Collection) = CollectionsManager.updateCollection(collection)
}
