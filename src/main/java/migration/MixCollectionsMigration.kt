/*
 * Rebuilds the user's own mix so each stored id becomes a Category. Ids that match a known
 * collection are built from that collection, and all others become a plain Category made from the
 * id.
 */
package migration

import android.content.Context
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.managers.CollectionsManager

class MixCollectionsMigration : Migration {

    override fun name() = "Mix Collections"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val graphQLCollections: List<Collection> = CollectionsManager.getAllCollections()
        val ownMix = CategoryManager.getOwnMix()
        // An empty mix returns early without writing anything.
        if(ownMix.isEmpty()) return
        CategoryManager.updateOwnMix(ownMix.map {
            // The lookup is linear for each id, and the first collection with a matching id wins.
            val graphQLCollection = graphQLCollections.find { collection -> collection.id == it }
            graphQLCollection?.let {
                AnalyticsManager.trackDebugEvent("Debug-Migration", "value" to "fromCollection")
                Category.fromCollection(graphQLCollection)
            } ?: Category(it)

        })
    }
}
