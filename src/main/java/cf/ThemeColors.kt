package cf

import android.content.Context
import androidx.annotation.AttrRes
import app.utils.getThemeColor

/** The colour the current theme gives the attribute, 0 when it resolves to none. */
fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)
