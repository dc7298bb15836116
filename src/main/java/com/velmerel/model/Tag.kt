/*
 * A tag mapped from JSON by Gson with an id, name, category ids and icon name. It also carries a
 * selection flag that callers flip in place.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName as JsonFieldName
import java.io.Serializable
import java.util.ArrayList

data class Tag(
    @JsonFieldName("id")
    val id: String? = null,

    @JsonFieldName("name")
    val name: String? = null,

    @JsonFieldName("category_ids")
    private val categoriesId: ArrayList<String>? = null,

    @JsonFieldName("iconImageName")
    private val iconImageName: String? = null,

    @get:JvmName("isSelectedValue") var isSelected: Boolean = false
) : Serializable {

    /**
     * This reads the same flag whose generated getter is renamed to isSelectedValue on the JVM, so
     * both accessors can exist without a signature clash.
     */
    fun isSelected(): Boolean {
        return isSelected
    }

    fun toggleSelected() {
        isSelected = !isSelected
    }

    /**
     * Alias of toggleSelected; every call flips the flag, so two calls restore it.
     */
    fun changeSelected() = toggleSelected()

    /** The ids of the categories this tag stands for; null when the tag names none. */
    fun getCategoriesId(): ArrayList<String>? = categoriesId
}
