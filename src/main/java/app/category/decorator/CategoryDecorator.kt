package app.category.decorator

import android.content.Context
import app.categories.DiskContentSortDatasource
import app.sort.DiskCategorySorter
import com.velmerel.model.Category

/**
 * Decorator interface for transforming categories.
 * Follows Decorator pattern to allow composable transformations.
 */
interface CategoryDecorator {
    /**
     * Decorate a single category.
     * 
     * @param category The category to decorate
     * @return The decorated category
     */
    fun decorate(category: Category): Category = category

    /**
     * Decorate a list of categories.
     * 
     * @param categories The list of categories to decorate
     * @return The decorated list of categories
     */
    fun decorateAll(categories: List<Category>): List<Category>

    companion object {
        /**
         * Default decorator combination used in the app.
         */
        fun createDecorators(context: Context): List<CategoryDecorator> {
            // Order matters: each decorator gets the previous one's output, so the three flag
            // decorators see the sorter's list. Later decorators overwrite their own flags and
            // leave earlier ones alone.
            return buildList {
                add(DiskCategorySorter(DiskContentSortDatasource()))
                add(PurchasedStateDecorator(context))
                add(LockedStateDecorator())
                add(CategoryNodeDecorator())
            }
        }

        /** The default decorators; same as [createDecorators]. */
        fun defaults(context: Context): List<CategoryDecorator> = createDecorators(context)
    }
}
