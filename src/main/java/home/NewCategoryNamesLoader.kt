/*
 * Returns the names of categories flagged new, dropping any whose name is null.
 */
package home

import com.velmerel.managers.ContentManager

class NewCategoryNamesLoader {
    suspend fun load(): List<String> {
        return ContentManager.getAllCategories()
            .filter { it.isNew }
            .mapNotNull { it.name }
    }
}
