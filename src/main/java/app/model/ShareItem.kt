/*
 * One share row with label text or resource, icon drawable or resource, and optional package and
 * app icon.
 */
package app.model

import android.graphics.drawable.Drawable

class ShareItem(val action: ItemAction? = null, val label: String? = null, val labelRes: Int = 0,
                val subtitle: String? = "", val icon: Drawable? = null, val iconRes: Int = 0,
                val packageName: String? = null, val appIcon: Drawable? = null)
