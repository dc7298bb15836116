/*
 * Models a theme choice as one of three kinds: a single theme id, a named mix tied to a playlist
 * id, or a random pick from a list of ids. Each kind is a kotlinx serializable subtype whose type
 * tag is its SerialName. Each also writes itself to an Android Parcel by hand and is rebuilt by
 * its own CREATOR, which must read fields in the order they were written.
 */
package app.quote.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Selected theme: a single theme, a theme mix or a random selection of themes */
@Serializable
@SerialName("com.velmerel.themes.model.ThemeSelection")
sealed class ThemeSelection : Parcelable {
    @Serializable
    @SerialName("single")
    data class Single(val themeId: String) : ThemeSelection(), Parcelable {
        /**
         * No file descriptors or other special contents are written, so the flags value is zero.
         */
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(themeId)
        }

        private class SingleCreator : Parcelable.Creator<Single> {
            /**
             * The parcel must hold a non-null string at this position, or the non-null assertion
             * throws.
             */
            override fun createFromParcel(source: Parcel) = Single(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Single>(size)
        }

        companion object {
            /**
             * JvmField makes CREATOR a static Java field, which is where Android looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Single> = SingleCreator()
        }
    }

    @Serializable
    @SerialName("mix")
    data class Mix(
        val playlistId: String,
        val selection: List<String>,
        val mixName: String = "",
    ) : ThemeSelection(), Parcelable {
        override fun describeContents() = 0
        /**
         * Writes playlistId, then selection, then mixName; createFromParcel below reads them back
         * in exactly this order, so any reordering here must be matched there.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(playlistId)
            dest.writeStringList(selection)
            dest.writeString(mixName)
        }

        private class MixCreator : Parcelable.Creator<Mix> {
            override fun createFromParcel(source: Parcel) = Mix(source.readString()!!, source.createStringArrayList()!!, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Mix>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Mix> = MixCreator()
        }
    }

    @Serializable
    @SerialName("random")
    data class Random(val selection: List<String>) : ThemeSelection(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the list is written, so the parcel holds no field for a kind tag; the reader
            // must already know to use this CREATOR.
            dest.writeStringList(selection)
        }

        private class RandomCreator : Parcelable.Creator<Random> {
            override fun createFromParcel(source: Parcel) = Random(source.createStringArrayList()!!)
            override fun newArray(size: Int) = arrayOfNulls<Random>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Random> = RandomCreator()
        }
    }
}
