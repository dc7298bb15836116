/*
 * Background work that, when the stored free-category selection is outdated, picks a random subset
 * of categories and saves their ids as the free set.
 */
package com.velmerel.content.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import checks.UpdateChecks
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.CategoryPrefs
import com.velmerel.model.Category
import counting.FreeCategoryCounter

class UpdateFreeCategoriesWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {
    /**
     * Reports success whether or not the ids were refreshed.
     */
    override fun doWork(): Result {
        saveFreeCategoryIds()

        return Result.success()
    }

    private fun saveFreeCategoryIds() {
        // When the last update is not outdated, the stored ids stay unchanged.
        if (UpdateChecks.isOutdated(CategoryPrefs.getLastFreeCategoriesUpdate())) {
            val categories: List<Category> = CategoryManager.getCategories()
            val freeCategoryCount = FreeCategoryCounter().count(CategoryManager.getFreeCategoriesSetting())

            // The smaller of category count and free count, e.g. 10 categories with 3 free gives
            // 3, and 2 with 5 gives 2.
            val categoriesLength = if ((categories.size ?: 0) < freeCategoryCount) (categories.size ?: 0) else freeCategoryCount

            // A negative free count makes subList throw.
            CategoryPrefs.setFreeCategoryIds(categories.shuffled().subList(0, categoriesLength).joinToString(",") { it.id })
        }
    }
}
