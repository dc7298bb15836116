package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/** A titled group of categories, listed by their ids in display order. */
@Keep
data class Section(
    var name: String = "",
    var categoriesId: ArrayList<String> = ArrayList(),
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
