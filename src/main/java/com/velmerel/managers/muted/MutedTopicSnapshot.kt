/*
 * Gson-serialized record of muted topics: a stamp plus, per topic key, its category slugs, matched
 * quote ids and texts, and an optional keyword list.
 */
package com.velmerel.managers.muted

import com.google.gson.annotations.SerializedName

data class MutedTopicSnapshot(
    @SerializedName("stamp") val stamp: String,
    @SerializedName("topics") val topics: Map<String, Topic>,
) {
    data class Topic(
        @SerializedName("categorySlugs") val categorySlugs: List<String>,
        @SerializedName("quoteIds") val quoteIds: List<String>,
        @SerializedName("quoteTexts") val quoteTexts: List<String>,
        @SerializedName("keywords") val keywords: List<String>?,
    )
}
