/*
 * Loads the routines from the repository and rebuilds each one with its matched categories swapped
 * for the given category. Every rebuilt routine, changed or not, is then passed to
 * updateRoutineActive.
 */
package collections

import app.utils.logDebug
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.Category
import com.velmerel.model.Routine
import kotlin.text.Regex

class RoutineCategoryUpdater(
    private val routinesManager: RoutineRepository = RoutineRepository
) : CollectionUpdateListener() {

    // Replaces every category hit by the matcher with the given category.
    private fun replaceCategories(routine: Routine, matcher: Regex, category: Category): Routine {
        val oldCategories = routine.categories
        if (oldCategories.isEmpty()) {
            // Both early exits still return a copy with the same categories, so the caller writes
            // back every routine alike.
            return routine.copy(categories = routine.categories)
        }

        if (oldCategories.none { matcher.containsMatchIn(it.id) }) {
            return routine.copy(categories = routine.categories)
        }

        logDebug(
            tag = "OnCollectionChanged",
            message = "Routine with collection should be updated"
        )

        // Matching runs on category ids: with ids [x1, y2], matcher x and new category z, the copy
        // holds [y2, z].
        val newCollections = oldCategories
            .filterNot { matcher.containsMatchIn(it.id) } + category

        return routine.copy(categories = ArrayList(newCollections))
    }

    override fun updateWidgets(matcher: Regex, category: Category) {
        val activeRoutines = routinesManager.loadRoutines()
        val newRoutines = activeRoutines.map { replaceCategories(it, matcher, category) }
        newRoutines.forEach {
            routinesManager.updateRoutineActive(it)
        }
    }
}
