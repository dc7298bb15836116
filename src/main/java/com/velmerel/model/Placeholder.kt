package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A named slot in a quote's text: key is the marker written in the text (e.g. "*name*") and value
 * the text that replaces it.
 */
@Keep
data class Placeholder(
    val key: String = "",
    val value: String = "",
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Placeholder> = object : Parcelable.Creator<Placeholder> {
            override fun createFromParcel(parcel: Parcel): Placeholder =
                Placeholder(parcel.readString().orEmpty(), parcel.readString().orEmpty())

            override fun newArray(size: Int): Array<Placeholder?> = arrayOfNulls(size)
        }
    }
}
