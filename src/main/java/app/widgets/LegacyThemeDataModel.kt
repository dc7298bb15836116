/*
 * A theme record that is read from JSON with kotlinx.serialization and passed between Android
 * components as a Parcelable. The equals, hashCode and toString methods are written by hand and
 * cover all eleven constructor properties, as a data class would. The private verticalAlignment is
 * included in all of them. writeToParcel and CREATOR must list the fields in the same order, or
 * reading a parcel shifts every later value into the wrong property.
 */
package app.widgets

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys shadow_color, text_color and text_size map onto camel-case properties. Only
 * shadowColor has a default (null), so every other key must be present or decoding fails.
 */
@Serializable
@SerialName("com.velmerel.widgets.LegacyThemeDataModel")
class LegacyThemeDataModel(val id: String, val name: String, val alignment: String, val background: BackgroundModel, val font: String, val stroke: String, val capitalization: String, private val verticalAlignment: String, @SerialName("shadow_color") val shadowColor: String? = null, @SerialName("text_color") val textColor: String, @SerialName("text_size") val textSize: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the contract that createFromParcel reads back field by field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeString(this.alignment)
        // The reader rebuilds the background from the next two strings. BackgroundModel's own
        // writeToParcel must therefore write exactly two strings, in its constructor's argument
        // order.
        this.background.writeToParcel(dest, flags)
        dest.writeString(this.font)
        dest.writeString(this.stroke)
        dest.writeString(this.capitalization)
        dest.writeString(this.verticalAlignment)
        // shadowColor may be null; writeString accepts null, and the reader reads this slot
        // without !!.
        dest.writeString(this.shadowColor)
        dest.writeString(this.textColor)
        dest.writeInt(this.textSize)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyThemeDataModel> = object : Parcelable.Creator<LegacyThemeDataModel> {
            override fun createFromParcel(parcel: Parcel): LegacyThemeDataModel {
                // Each string except shadowColor is asserted with !!, so a null written into any
                // other slot throws NullPointerException here.
                return LegacyThemeDataModel(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, BackgroundModel(parcel.readString()!!, parcel.readString()!!), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readInt())
            }

            // Array factory required by the Parcelable.Creator contract.
            override fun newArray(size: Int): Array<LegacyThemeDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Checks fields in declaration order and returns at the first mismatch. background is compared
     * through BackgroundModel's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LegacyThemeDataModel) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.name != other.name) {
            return false
        }
        if (this.alignment != other.alignment) {
            return false
        }
        if (this.background != other.background) {
            return false
        }
        if (this.font != other.font) {
            return false
        }
        if (this.stroke != other.stroke) {
            return false
        }
        if (this.capitalization != other.capitalization) {
            return false
        }
        if (this.verticalAlignment != other.verticalAlignment) {
            return false
        }
        if (this.shadowColor != other.shadowColor) {
            return false
        }
        if (this.textColor != other.textColor) {
            return false
        }
        return this.textSize == other.textSize
    }

    override fun hashCode(): Int {
        // Folds each field into the hash with a multiplier of 31. A null shadowColor contributes
        // 0. The hash uses the same fields as equals, so equal objects get equal hashes.
        return (((((((((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.alignment.hashCode()) * 31 + this.background.hashCode()) * 31 + this.font.hashCode()) * 31 + this.stroke.hashCode()) * 31 + this.capitalization.hashCode()) * 31 + this.verticalAlignment.hashCode()) * 31 + (this.shadowColor?.hashCode() ?: 0)) * 31 + this.textColor.hashCode()) * 31 + this.textSize.hashCode()
    }

    /**
     * Prints every field, including the private verticalAlignment.
     */
    override fun toString(): String {
        return "LegacyThemeDataModel(id=" + this.id + ", name=" + this.name + ", alignment=" + this.alignment + ", background=" + this.background + ", font=" + this.font + ", stroke=" + this.stroke + ", capitalization=" + this.capitalization + ", verticalAlignment=" + this.verticalAlignment + ", shadowColor=" + this.shadowColor + ", textColor=" + this.textColor + ", textSize=" + this.textSize + ")"
    }
}
