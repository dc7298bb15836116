/*
 * Holds one theme's styling settings, decoded from JSON with snake_case keys by
 * kotlinx.serialization and passed between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel in a fixed order, and the CREATOR's createFromParcel reads
 * them back in that same order, so the two must change together. The optional quote position is
 * delegated to QuotePosition's own creator, which is looked up by reflection.
 */
package app.quote.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the JSON fall back to the defaults: no shadow colour, stroke "none", kerning 0
 * and no quote position. Every other field must be present.
 */
@Serializable
data class ThemeDetail(
  val id: String,
  val name: String,
  val font: String,
  @SerialName("font_file")
  val fontFile: String,
  @SerialName("text_color")
  val textColor: String,
  @SerialName("text_shadow_color")
  val shadowColor: String? = null,
  @SerialName("text_stroke")
  val stroke: String = "none",
  @SerialName("text_size")
  val textSize: Int,
  val alignment: String,
  val capitalization: String,
  @SerialName("background_type")
  val backgroundType: String,
  @SerialName("created_at")
  val createdAt: String,

  @SerialName("audio_included")
  val hasAudio: Boolean,
  @SerialName("is_available_for_free")
  val isEligibleForFree: Boolean,

  @SerialName("text_kerning")
  val kerning: Float = 0F,

  @SerialName("quote_position")
  @Serializable(with = QuotePositionSerializer::class)
  val quotePosition: QuotePosition? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(name)
    dest.writeString(font)
    dest.writeString(fontFile)
    dest.writeString(textColor)
    // The nullable shadowColor is written as it is, and it is the only string the reader takes
    // without !!.
    dest.writeString(shadowColor)
    dest.writeString(stroke)
    dest.writeInt(textSize)
    dest.writeString(alignment)
    dest.writeString(capitalization)
    dest.writeString(backgroundType)
    dest.writeString(createdAt)
    // Booleans are stored as the ints 1 or 0, and any nonzero value reads back as true.
    dest.writeInt(if (hasAudio) 1 else 0)
    dest.writeInt(if (isEligibleForFree) 1 else 0)
    dest.writeFloat(kerning)
    // A leading 0/1 marks whether a quote position follows
    if (quotePosition == null)
      dest.writeInt(0)
    else
    {
      dest.writeInt(1)
      quotePosition.writeToParcel(dest, flags)
    }
  }

  companion object {
    /** The creator @Parcelize generates for QuotePosition, which Kotlin sources cannot name. */
    @Suppress("UNCHECKED_CAST")
    private val quotePositionCreator: Parcelable.Creator<QuotePosition>
      get() = QuotePosition::class.java.getField("CREATOR").get(null) as Parcelable.Creator<QuotePosition>

    @JvmField
    val CREATOR = object : Parcelable.Creator<ThemeDetail> {
      override fun createFromParcel(parcel: Parcel): ThemeDetail {
        // If a non-null field reads back as null, as with a parcel not written by writeToParcel,
        // its !! throws.
        return ThemeDetail(
          id = parcel.readString()!!,
          name = parcel.readString()!!,
          font = parcel.readString()!!,
          fontFile = parcel.readString()!!,
          textColor = parcel.readString()!!,
          shadowColor = parcel.readString(),
          stroke = parcel.readString()!!,
          textSize = parcel.readInt(),
          alignment = parcel.readString()!!,
          capitalization = parcel.readString()!!,
          backgroundType = parcel.readString()!!,
          createdAt = parcel.readString()!!,
          hasAudio = parcel.readInt() != 0,
          isEligibleForFree = parcel.readInt() != 0,
          kerning = parcel.readFloat(),
          quotePosition = if (parcel.readInt() == 0) null else quotePositionCreator.createFromParcel(parcel)
        )
      }

      // Returns an array of the requested size holding only nulls, as Parcelable.Creator expects.
      override fun newArray(size: Int): Array<ThemeDetail?> {
        return arrayOfNulls(size)
      }

    }
  }
}
