package vm

import android.content.Context
import android.util.TypedValue

/**
 * Colors read from the current View theme.
 */
object ThemeColors {

    /**
     * The color the context's theme gives the attribute [attr], resolved through references, e.g.
     * android.R.attr.colorAccent.
     */
    fun resolveColorAttr(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
