/*
 * Gson model that joins two category lists with the sections that group further categories.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both category lists are var, so callers can replace them after parsing.
 */
@Keep
data class ContentSortIndex(
    @SerializedName("userCategories") var userCategories: List<CategoryNode> = ArrayList(),
    @SerializedName("editableUserCategories") var editableUserCategories: List<CategoryNode> = ArrayList(),
    @SerializedName("sections") val sections: List<SectionNode>,
)
