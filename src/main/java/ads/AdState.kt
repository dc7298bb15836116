package ads

import app.model.AdFormat
import com.google.android.gms.ads.AdError

data class AdState(
    val adUnitId: String,
    val admobName: String,
    val type: AdFormat,
    val isLoading: Boolean = true,
    val error: AdError? = null,
    val ad: Any? = null
) {

    fun withAd(newAd: Any): AdState {
        return this.copy(isLoading = false, error = null, ad = newAd)
    }

    fun withError(newError: AdError?): AdState {
        return this.copy(isLoading = false, error = newError, ad = null)
    }

    /**
     * Loaded needs all three: loading finished, no error and an ad present.
     */
    val isLoaded: Boolean
        get() = !this.isLoading && this.error == null && this.ad != null

    /** The loaded ad under the name the native-ad cards read (a NativeAd for native units). */
    val nativeAd: Any?
        get() = ad

    // Two states are the same entry when they share the ad unit id
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdState) return false

        // Other fields are ignored, so adding an updated copy to a set keeps the old entry; remove
        // the old one first.
        if (adUnitId != other.adUnitId) return false
        return true
    }

    override fun hashCode(): Int {
        return adUnitId.hashCode()
    }
}
