/*
 * Parcelable tracking fields; all but fromSplash are nullable, and none has a default value.
 */
package premium

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PremiumTrackingInfo(
    val origin: String?,
    val originCategory: String?,
    val originTheme: String?,
    val subOrigin: String?,
    val fromSplash: Boolean,
    val entryPoint: String?
) : Parcelable
