package app.model

import android.graphics.drawable.Drawable

/**
 * A plain class compared by identity; subtitle defaults to an empty string.
 */
class ShareItem(val action: ItemAction? = null, val label: String? = null, val labelRes: Int,
                val subtitle: String? = "", val icon: Drawable? = null)
