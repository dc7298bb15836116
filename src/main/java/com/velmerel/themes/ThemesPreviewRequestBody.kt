/*
 * A Gson request body holding one nullable field, serialized as mixpanel_distinct_id.
 */
package com.velmerel.themes

import com.google.gson.annotations.SerializedName

data class ThemesPreviewRequestBody(
    @SerializedName("mixpanel_distinct_id")
    val mixpanelDistinctId: String?,
)
