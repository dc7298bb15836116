package app.journey

import android.annotation.SuppressLint
import android.content.Context

/** Looks the journey's sounds up by name among the raw resources; 0 when there is none. */
internal object ResourceIds {
    @SuppressLint("DiscouragedApi")
    fun lookup(name: String, context: Context): Int =
        context.resources.getIdentifier(name, "raw", context.packageName)
}
