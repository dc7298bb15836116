/*
 * Looks up a drawable whose name is the theme's value and returns its id as a resource result.
 */
package app.background

import android.app.Application
import android.content.Context
import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme
import app.utils.getDrawableId

class ResBackgroundProvider(
    private val context: Context
) : BackgroundProvider {

    init {
        // The factory passes applicationContext, which satisfies this check.
        require(context is Application) { "Avoid to use non application context." }
    }

    override fun resolve(backgroundTheme: BackgroundTheme): BackgroundResult {
        val resId = context.getDrawableId(backgroundTheme.value)
        // An id of 0 is treated as no such drawable and falls back to Unresolved.
        if (resId == 0) {
            return super.resolve(backgroundTheme)
        }
        return BackgroundResult.ResourceResult(resId)
    }
}
