/*
 * Replaces the display name of the collection with id "want-to-memorize" with a localized string
 * resource. Every other collection falls through to the CollectionTransformer default.
 */
package collections

import android.content.Context
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Collection
import app.resources.StringRes
import app.utils.localizedContext

/**
 * The default context is resolved once, when the instance is created.
 */
class CollectionTitleLocalizer(
    private val context: Context = AppContextHolder.appContext.localizedContext()
) : CollectionTransformer {

    private fun Collection.isWantToMemorize(): Boolean = id == "want-to-memorize"

    override fun transform(collection: Collection): Collection {
        return if (collection.isWantToMemorize()) {
            collection.copy(
                name = context.getString(StringRes.wantToMemorize)
            )
        } else {
            super.transform(collection)
        }
    }

    fun localizeAll(collections: List<Collection>): List<Collection> {
        return collections.map { transform(it) }
    }
}
