/*
 * Carries a home badge type, three integer values and two optional badge integers across Android
 * parcels. writeToParcel writes the fields in a fixed order, and BadgeCreator reads them back in
 * that same order. The two optional integers are written as a 0 or 1 flag followed by the value
 * when present.
 */
package app.view.components

import android.os.Parcel
import android.os.Parcelable
import com.velmerel.badges.HomeBadgeType as BadgeType

class CategoryBadgeData(
    val type: BadgeType,
    val firstValue: Int,
    val secondValue: Int,
    val thirdValue: Int,
    val leadingBadge: Int?,
    val trailingBadge: Int?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The enum is stored by its constant name and restored with valueOf, so renaming a
            // constant makes old parcels fail to read.
            writeString(type.name)
            writeInt(firstValue)
            writeInt(secondValue)
            writeInt(thirdValue)
            // The read order in createFromParcel must match these writes exactly, or every later
            // field shifts.
            writeNullableInt(this, leadingBadge)
            writeNullableInt(this, trailingBadge)
        }
    }

    // Writes a presence flag (0 or 1) followed by the value when present.
    private fun writeNullableInt(p: Parcel, value: Int?) {
        if (value == null) p.writeInt(0)
        else {
            p.writeInt(1)
            p.writeInt(value)
        }
    }

    class BadgeCreator : Parcelable.Creator<CategoryBadgeData> {
        override fun createFromParcel(source: Parcel): CategoryBadgeData =
            CategoryBadgeData(
                type = BadgeType.valueOf(source.readString()!!),
                firstValue = source.readInt(),
                secondValue = source.readInt(),
                thirdValue = source.readInt(),
                leadingBadge = readNullableInt(source),
                trailingBadge = readNullableInt(source)
            )

        override fun newArray(size: Int): Array<CategoryBadgeData?> =
            arrayOfNulls(size)

        /**
         * A 0 flag returns null without reading further, which mirrors writeNullableInt skipping
         * the value.
         */
        private fun readNullableInt(p: Parcel): Int? =
            if (p.readInt() == 0) null else p.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryBadgeData> = BadgeCreator()
    }
}
