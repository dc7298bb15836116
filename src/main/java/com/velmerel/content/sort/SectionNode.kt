/*
 * A section with a name and title that groups CategoryNode entries; every property is mutable and
 * has a default.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SectionNode(
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("categories") var categories: List<CategoryNode> = ArrayList(),
)
