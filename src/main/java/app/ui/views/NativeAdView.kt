package app.ui.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.utils.logDebug
import app.utils.makeVisible
import com.velmerel.utils.show
import com.google.android.gms.ads.nativead.NativeAd
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd
import databinding.NativeAdBinding

/**
 * Layout that shows a Google Mobile Ads native ad.
 */
class NativeAdView(context: Context) : LinearLayout(context) {

    /**
     * Inflated with this view as parent, so the layout's views become children of this layout.
     */
    private val binding = NativeAdBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun bindAd(nativeAd: NativeAd, ad: FirebaseAd) {
        with(binding) {
            // Show the container now that we have an ad to display
            viewAdmobBig.makeVisible()

            // Bind headline
            nativeAd.headline?.let { headlineView.text = it }

            // Bind optional assets and show the relevant views
            nativeAd.body?.let {
                adBodyBig.show()
                adBodyBig.text = it
            }
            nativeAd.callToAction?.let { adCallToActionBig.show(); adCallToActionBig.text = it }
            nativeAd.icon?.let { adAppIconBig.show(); adAppIconBig.setImageDrawable(it.drawable) }
            // starRating is a Double; the rating bar takes a Float.
            nativeAd.starRating?.let { adStarsBig.show(); adStarsBig.rating = it.toFloat() }

            // Register assets with the Google Mobile Ads SDK
            nativeAdView.mediaView = mediaView
            
            // Crop the ad media so it fills its view
            nativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            
            // The asset views are registered before setNativeAd so the SDK sees them when the ad
            // is attached.
            nativeAdView.headlineView = headlineView
            nativeAdView.bodyView = adBodyBig
            nativeAdView.callToActionView = adCallToActionBig
            nativeAdView.iconView = adAppIconBig
            nativeAdView.starRatingView = adStarsBig
            nativeAdView.advertiserView = sponsoredLabelView
            nativeAdView.adChoicesView = adChoicesView

            // Associate the NativeAd object with the NativeAdView
            nativeAdView.setNativeAd(nativeAd)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logDebug("AdView", "onAttachedToWindow ${this}")

        // Runs on every attach, so detaching and re-attaching the same view counts as another
        // show.
        AnalyticsManager.trackEvent("Show Ad")
        // Seeing an ad resets the count of quotes read since the last one.
        SettingsManager.setQuotesReadSinceAd(0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logDebug("AdView", "onDetachedFromWindow ${this}")
    }

    companion object
}
