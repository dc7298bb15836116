/*
 * Defines the step interface whose decorate takes a section list and returns a new one, by default
 * returning it as is. It also builds the two ordered decorator lists that applyDecorators folds
 * over. List order is run order, so each decorator sees the output of the ones before it.
 */
package app.sections

import android.content.Context
import app.model.Section
import app.utils.getDefaultContext
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import content.repository.ContentRepository

interface SectionDecorator {
    fun decorate(sections: List<Section>): List<Section> = sections

    companion object {
        /**
         * RecentSection gets getDefaultContext() of the passed context, which defaults to
         * AppContextHolder's.
         */
        fun defaultSections(context: Context = AppContextHolder.getContext()): List<SectionDecorator> {
            return buildList {
                add(RecentSection(context.getDefaultContext()))

                // Banned categories
                if (listOf("iam").contains("facts")) {
                    add(BannedCategoryFilter())
                }
            }
        }

        /**
         * The filter comes after the popular and free steps, so it cleans their sections, but
         * before the contextual step, whose row it therefore never sees.
         */
        fun sectionsWithRepository(
            context: Context,
            repository: ContentRepository,
        ): List<SectionDecorator> {
            return buildList {
                // Popular categories
                if (listOf("motivation", "iam").contains("facts")) {
                    add(PopularCategoriesSection(context))
                }

                // Free categories
                val shouldAdd =
                    listOf("motivation").contains("facts") &&
                        SettingsManager.getLanguage() == "en" &&
                        !SettingsManager.isPremium()
                if (shouldAdd) {
                    add(FreeCategoriesSection(context, repository))
                }

                // Banned categories
                if (listOf("iam").contains("facts")) {
                    add(BannedCategoryFilter())
                }

                // Contextual categories
                if (listOf("motivation", "iam").contains("facts") && SettingsManager.getLanguage() == "en") {
                    add(ContextualSection(context))
                }
            }
        }
    }
}
