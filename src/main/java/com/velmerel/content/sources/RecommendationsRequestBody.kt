package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/**
 * Asks the content API for recommended quotes for a feed list, with the profile, mood and reading
 * history it personalises them from.
 */
data class RecommendationsRequestBody(
    @SerializedName("user_id") val userId: String,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("list") val list: String,
    @SerializedName("tag_filters") val tagFilters: List<String>,
    @SerializedName("app_source") val appSource: String,
    @SerializedName("mood") val mood: String,
    @SerializedName("reasons") val reasons: List<String>,
    @SerializedName("user_mood_input") val userMoodInput: List<UserMoodInputRequestBody>,
    @SerializedName("age") val age: String,
    @SerializedName("origin_ids") val originIds: List<String>,
    @SerializedName("gender") val gender: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("theme") val theme: String,
    @SerializedName("birth_chart_result") val birthChartResult: String,
    @SerializedName("religious") val religious: String,
    @SerializedName("relationship") val relationship: String,
    @SerializedName("fave_categories") val faveCategories: String,
    @SerializedName("challenge") val challenge: String,
    @SerializedName("intentions") val intentions: List<String>,
    @SerializedName("username") val username: String,
    @SerializedName("read_quotes") val readQuotes: List<String>,
    @SerializedName("liked_quotes") val likedQuotes: List<String>,
    @SerializedName("shared_quotes") val sharedQuotes: List<String>,
    @SerializedName("quote_number_requested") val quoteNumberRequested: Int,
)
