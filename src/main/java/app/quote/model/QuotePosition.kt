package app.quote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Width and height default to null so they may be absent from JSON.
 */
@Serializable
@SerialName("com.velmerel.themes.model.QuotePosition")
@Parcelize
/**
 * Position, rotation and optional size of a quote element.
 */
data class QuotePosition(
    val x: Float = 0f,
    val y: Float = 0f,
    val rotation: Float = 0f,
    val width: Float? = null,
    val height: Float? = null
) : Parcelable
