/*
 * Request payload serialized by Gson, with each private property written under its snake_case key.
 * quotes and quotesIds default to empty lists when not given.
 */
package com.velmerel.voices.datasource

import com.google.gson.annotations.SerializedName

data class VoicesRequestBody(@SerializedName("user_id") private val userId: String,
                             @SerializedName("origin") private val origin: String,
                             @SerializedName("quotes") private val quotes: List<String> = emptyList(),
                             @SerializedName("quotes_ids") private val quotesIds: List<String> = emptyList(),
                             @SerializedName("name") private val name: String,
                             @SerializedName("language") private val language: String)
