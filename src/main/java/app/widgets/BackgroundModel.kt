/*
 * Serializable and parcelable pair of a background type and name, stored under a fixed serial
 * name.
 */
package app.widgets

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.widgets.BackgroundModel")
@Parcelize
data class BackgroundModel (
    val type: String,
    val name: String
) : Parcelable
