/*
 * A Gson-mapped pair of a variant and its text.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName

data class TestVariant(
    @SerializedName("variant") val variant: String,
    @SerializedName("text") val text: String
)
