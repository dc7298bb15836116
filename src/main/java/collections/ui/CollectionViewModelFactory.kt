/*
 * Builds a CollectionQuotesViewModel for a collection found through CollectionsManager by trimmed
 * id or, failing that, by trimmed name. Any other requested class, or a collection that neither
 * key finds, throws IllegalArgumentException.
 */
package collections.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.Collection

class CollectionViewModelFactory(
    private val collectionId: String,
    private val collectionName: String?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CollectionQuotesViewModel::class.java)) {
            val normalizedId = collectionId.trim()
            // A null name becomes an empty string. So with id "  " and a null name, both lookups
            // are skipped and the error reads id='' and name=''.
            val normalizedName = collectionName?.trim().orEmpty()

            // Look the collection up by id first, then fall back to its name
            val collection: Collection =
                normalizedId.takeIf { it.isNotEmpty() }?.let { CollectionsManager.getCollectionById(it) }
                    ?: normalizedName.takeIf { it.isNotEmpty() }?.let { CollectionsManager.getCollectionByName(it) }
                    ?: throw IllegalArgumentException("Collection not found (id='$normalizedId', name='$normalizedName')")

            // The unchecked cast holds because the class check above accepted
            // CollectionQuotesViewModel.
            return CollectionQuotesViewModel(collection) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
