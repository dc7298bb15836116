/*
 * Adds a section of CategoryManager's recent categories at index 1 only when there are at least 5
 * of them; with 4 or fewer, super.decorate returns the list untouched.
 */
package app.sections

import android.content.Context
import app.model.Section
import app.resources.StringRes
import app.utils.insertAt
import com.velmerel.managers.CategoryManager

class PopularCategoriesSection(private val context: Context) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        if (CategoryManager.getRecentCategories().size >= 5) {
            return sections.insertAt(
                1,
                Section(context.getString(StringRes.popularCategoriesSectionTitle), CategoryManager.getRecentCategories()),
            )
        } else {
            return super.decorate(sections)
        }
    }
}
