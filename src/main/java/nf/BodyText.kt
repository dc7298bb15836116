package nf

import android.content.Context
import androidx.annotation.StringRes

/** The given strings in order, joined with the separator (for example a blank line). */
fun buildBodyText(context: Context, separator: String, @StringRes vararg parts: Int): String =
    parts.joinToString(separator) { context.getString(it) }
