/*
 * Implements Parcelable by hand. writeToParcel writes the target's enum name, then a presence
 * flag, then the optional premium source, and CREATOR reads them back in that same order.
 */
package reward

import ads.AdTarget
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import premium.PremiumSource

/**
 * Params for initiating a reward ad.
 *
 * @param target The target the user is rewarded with.
 * @param premiumSource Optional [PremiumSource].
 */
data class RewardParams(
    val target: AdTarget,
    val premiumSource: PremiumSource?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(target.name)

        // The 1 or 0 flag has to come before the source's own fields, because createFromParcel
        // reads it first to decide whether a PremiumSource follows.
        if (premiumSource != null) {
            dest.writeInt(1)
            premiumSource.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardParams?> =
            object : Parcelable.Creator<RewardParams?> {
                // AdTarget.valueOf throws if the stored name matches no constant, and a missing
                // string fails the non-null assertion.
                override fun createFromParcel(source: Parcel): RewardParams {
                    return RewardParams(
                        target = AdTarget.valueOf(source.readString()!!),
                        premiumSource = if (source.readInt() == 0) {
                            null
                        } else {
                            // This is read with the parcelize creator, so its format has to match
                            // what premiumSource.writeToParcel wrote.
                            parcelableCreator<PremiumSource>().createFromParcel(source)
                        },
                    )
                }

                override fun newArray(size: Int): Array<RewardParams?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
