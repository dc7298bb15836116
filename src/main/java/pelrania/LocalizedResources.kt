/*
 * Subclasses Resources so that single strings are first looked up in stored copy overrides, while
 * string arrays always pass straight through to the bundled resources.
 */
package pelrania

import android.content.Context
import android.content.res.Resources
import app.abtest.AbTestValuesStore
import app.utils.getAppPreferences2

/**
 * Serves stored copy overrides by resource entry name, falling back to the bundled strings.
 */
@Suppress("DEPRECATION")
internal class LocalizedResources(
    context: Context,
    baseResources: Resources
) : Resources(
    /* assets = */ baseResources.assets,
    /* metrics = */ baseResources.displayMetrics,
    /* config = */ baseResources.configuration
) {

    private val overrides = AbTestValuesStore(getAppPreferences2(context))

    override fun getString(id: Int): String {
        // Copies are fetched on every call and keyed by entry name, so one override covers any
        // resource sharing that name; an unknown id throws from getResourceEntryName.
        return overrides.getCopies()[getResourceEntryName(id)] ?: super.getString(id)
    }

    override fun getText(id: Int): CharSequence {
        return overrides.getCopies()[getResourceEntryName(id)] ?: super.getText(id)
    }

    /**
     * No override lookup is done, so arrays always come from the bundled resources.
     */
    override fun getStringArray(id: Int): Array<String> {
        return super.getStringArray(id)
    }
}
