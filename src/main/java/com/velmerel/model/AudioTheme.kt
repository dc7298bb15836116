/*
 * Holds an audio theme as an optional SourceType and value string, read by Gson from the JSON keys
 * "type" and "name". It is also a Parcelable that writes a presence flag, then the enum name only
 * when a type is present, then the value. createFromParcel reads these back in the same order.
 * Equality and hashing use both fields.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import app.model.SourceType
import com.google.gson.annotations.SerializedName

class AudioTheme(
    @SerializedName("type") private val type: SourceType? = null,
    @SerializedName("name") @get:JvmName("valueField") val value: String? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioTheme) return false

        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    /**
     * This is the usual 31-multiplier combination, and a null field counts as 0; for example, both
     * fields null give a hash of 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AudioTheme(type=$type, value=$value)"
    }

    /**
     * Flag 0 means no type and nothing else is written for it. Flag 1 is followed by the
     * constant's name, which the reader must consume in exactly this order.
     */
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

    companion object CREATOR : Parcelable.Creator<AudioTheme> {
        override fun createFromParcel(parcel: Parcel): AudioTheme {
            // valueOf throws if the stored name matches no SourceType constant.
            return AudioTheme(
                if (parcel.readInt() == 0) null else SourceType.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AudioTheme?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * The JvmName on the property getter frees the JVM name getValue for this explicit method,
     * avoiding a signature clash.
     */
    fun getValue(): String? {
        return value
    }
}
