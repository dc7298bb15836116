package com.velmerel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The bundled catalogue (information<lang>.json): its sections and every category they list. */
@Keep
data class Information(
    @SerializedName("sections") var sections: ArrayList<Section> = ArrayList(),
    @SerializedName("categories") var categories: ArrayList<Category> = ArrayList(),
) : Serializable
