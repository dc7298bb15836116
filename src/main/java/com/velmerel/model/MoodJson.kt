package com.velmerel.model

import androidx.annotation.Keep

/** The bundled mood.json: the question and categories offered for a positive and a negative mood. */
@Keep
data class MoodJson(
    var positivemood: MoodOptions = MoodOptions(),
    var negativemood: MoodOptions = MoodOptions(),
    /** The category recommended when none is picked; null when the file names none. */
    var defaultRecommended: Category? = null,
) {
    @Keep
    data class MoodOptions(
        var question: String = "",
        var categories: ArrayList<Category> = ArrayList(),
    )
}
