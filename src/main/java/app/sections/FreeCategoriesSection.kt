/*
 * Adds a section of the repository's categories whose isFree flag is set, passing index 1 to
 * insertAt; when no category is free the input list is returned unchanged.
 */
package app.sections

import android.content.Context
import app.model.Section
import app.resources.StringRes
import app.utils.insertAt
import app.utils.toArrayList
import com.velmerel.model.Category
import content.repository.ContentRepository

class FreeCategoriesSection(private val context: Context, private val repository: ContentRepository) :
    SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        val freeCategories = repository.getCategories().filter { it.isFree }.toArrayList()

        if (freeCategories.isEmpty()) {
            return sections
        }

        return sections.insertAt(1, Section(context.getString(StringRes.freeCategoriesSectionTitle), freeCategories))
    }
}
