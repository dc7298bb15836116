/*
 * Wraps a context in the app theme and returns a fresh LocalizedResources over the base resources
 * on every getResources call.
 */
package pelrania

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.view.ContextThemeWrapper
import app.resources.DimenIds

internal class LocaleContextWrapper(base: Context) : ContextThemeWrapper(base, DimenIds.appTheme) {
    override fun getResources(): Resources {
        return LocalizedResources(baseContext, baseContext.resources)
    }
}
