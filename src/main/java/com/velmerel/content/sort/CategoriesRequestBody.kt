/*
 * Gson request body holding a user id, selected categories and liked item ids under snake_case
 * keys.
 */
package com.velmerel.content.sort

import com.google.gson.annotations.SerializedName

data class CategoriesRequestBody(
    @SerializedName("user_id") private val userId: String,
    @SerializedName("selected_categories") private val selectedCategories: List<String> = emptyList(),
    @SerializedName("user_likes_ids") private val favorites: List<String>
)
