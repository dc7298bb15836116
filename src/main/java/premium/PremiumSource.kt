/*
 * Parcelable origin record; sub-origin and element id are optional and default to null.
 */
package premium

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PremiumSource(val origin: String, val subOrigin: String? = null, val elementId: String? = null) :
    Parcelable
