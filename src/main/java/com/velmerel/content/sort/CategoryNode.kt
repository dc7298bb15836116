/*
 * One category identified by slug, with an optional name and free, editable and new flags.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryNode(
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("isFree") val isFree: Boolean = false,
    @SerializedName("isEditable") val isEditable: Boolean = true,
    @SerializedName("isNew") val isNew: Boolean = false,
)
