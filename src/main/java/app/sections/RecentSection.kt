/*
 * Puts a section holding every category from CategoryManager.getAllCategories at index 0, ahead of
 * the others; with no categories the default decorate returns the input unchanged.
 */
package app.sections

import android.content.Context
import app.model.Section
import app.resources.StringRes
import app.utils.insertAt
import com.velmerel.managers.CategoryManager

class RecentSection(private val context: Context) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        val categories =  CategoryManager.getAllCategories()

        if (categories.isNotEmpty()) {
            val recentCategories = categories
            return sections.insertAt(0, Section(context.getString(StringRes.recentSectionTitle), recentCategories))
        } else {
            return super.decorate(sections)
        }
    }
}
