package extensions

import android.app.Activity
import android.content.Intent

/** Extra of the result with the ids of the collections that hold the quote. */
const val EXTRA_COLLECTION_IDS = "extra_collection_ids"

/** Hands the collections chosen for the quote back to the screen that opened this one. */
fun Activity.saveResult(collectionIds: List<String>) =
    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_COLLECTION_IDS, ArrayList(collectionIds)))

/** Leaving by back keeps the choice too: the same result as [saveResult]. */
fun Activity.saveResultOnBack(collectionIds: List<String>) = saveResult(collectionIds)
