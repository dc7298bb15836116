package counting

import com.velmerel.model.Category

/** How many categories a free user gets: as many as the content flags free. */
class FreeCategoryCounter {
    fun count(freeCategories: List<Category>): Int = freeCategories.size
}
