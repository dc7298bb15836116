/*
 * Finds the first collection named Want to memorize, ignoring case, and replaces it with a copy
 * that has the fixed id want-to-memorize. If no collection has that name, nothing happens.
 */
package migration

import android.content.Context
import app.utils.logDebug
import com.velmerel.managers.CollectionsManager

class WantToMemorizeMigration : Migration {

    override fun name() = "Want to memorize with special id migration"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        super.migrate(context)
        val allCollections = CollectionsManager.getAllCollections()
        allCollections.find {
            it.name.equals("Want to memorize", ignoreCase = true)
        }?.let { oldWantToMemorize ->
            val newWantToMemorize = oldWantToMemorize.copy(id = "want-to-memorize")
            logDebug(name(),"Replacing old want to memorize for new one")
            // The old entry is deleted before the copy is saved, and then the update is announced
            // with both objects. A collection that was already migrated still matches by name, so
            // each run deletes and saves it again.
            CollectionsManager.deleteCollection(oldWantToMemorize)
            CollectionsManager.saveCollection(newWantToMemorize)
            CollectionsManager.notifyCollectionUpdated(oldWantToMemorize, newWantToMemorize)
        }
    }
}
