/*
 * A share target shown with its label, icon and enabled state.
 */
package advent

import android.graphics.drawable.Drawable
import com.velmerel.advent.ShareTarget

class ShareItem(
    val target: ShareTarget,
    val label: String,
    val iconResId: Int,
    val icon: Drawable? = null,
    val isEnabled: Boolean,
)
