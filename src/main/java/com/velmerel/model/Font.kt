/*
 * Describes a font by display name and file, read from JSON key file_name.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Font (val name: String, @SerialName("file_name") val file: String)
