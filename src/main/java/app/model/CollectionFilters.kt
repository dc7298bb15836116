package app.model

import com.velmerel.model.Collection

/** The "Want to memorize" collection, which has the fixed id "want-to-memorize". */
fun isMemorizeCollection(collection: Collection): Boolean = collection.id == "want-to-memorize"

/** Callers reach the collection checks through this name. */
object CollectionFilters {
    fun isMemorizeCollection(collection: Collection): Boolean = app.model.isMemorizeCollection(collection)
}
