package managers

import com.velmerel.managers.ContentManager
import com.velmerel.model.Category

/** The category a routine uses when none is chosen. */
object CategoryUtils {

    fun getDefaultCategory(): Category = ContentManager.fetchDefaultCategory() ?: Category(slug = "quotes")
}
