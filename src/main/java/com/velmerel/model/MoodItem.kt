/*
 * Carries a mood's id, name and icon number between Android components by writing them to a Parcel
 * and rebuilding them from it.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MoodItem(
    val id: String,
    val name: String,
    val icon: Int
) : Parcelable {
    /**
     * The write order here must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoodItem> {
        /**
         * Reads fields back in write order, and a null string throws because both properties are
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): MoodItem {
            return MoodItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MoodItem?> {
            return arrayOfNulls(size)
        }
    }
}
