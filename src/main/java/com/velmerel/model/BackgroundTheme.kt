/*
 * Holds a background theme as an optional MediaKind and value, mapped by Gson from "type" and
 * "name". It is passed through Parcels with the same layout as AudioTheme: a flag, the enum name
 * only when present, then the value.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.MediaKind
import com.google.gson.annotations.SerializedName

@Keep
data class BackgroundTheme(
    @SerializedName("type") val type: MediaKind? = null,
    @SerializedName("name") val value: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackgroundTheme> {
        /**
         * Reads in write order; a zero flag yields a null type without reading a name, and an
         * unknown name makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): BackgroundTheme {
            return BackgroundTheme(
                if (parcel.readInt() == 0) null else MediaKind.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BackgroundTheme?> {
            return arrayOfNulls(size)
        }
    }
}
