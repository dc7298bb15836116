package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/** Asks the content API for quotes of a list (or by id), with what it needs to personalise them. */
data class QuotesRequestBody(
    @SerializedName("user_id") val userId: String,
    @SerializedName("language") val language: String,
    @SerializedName("quotes_ids") val quotesIds: List<String>,
    @SerializedName("quote_number_requested") val quoteNumberRequested: Int,
    @SerializedName("list") val list: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("tag_filters") val tagFilters: List<String>,
    @SerializedName("read_quotes") val readQuotes: List<String>,
    @SerializedName("liked_quotes") val likedQuotes: List<String>,
)
