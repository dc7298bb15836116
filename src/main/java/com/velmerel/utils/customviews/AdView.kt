/*
 * Shows one ad inside this layout each time the view is attached to a window. The ad is chosen
 * from the ordered waterfall in the ads config that AppSettings returns, and the first entry that
 * can be shown wins. An AdMob entry binds a pending ad from AdsManager, a random entry draws from
 * weighted cross-promotion config in AbTestRemoteCache, and fallbacks use the key from
 * NativeAdsManager. Each show method inflates its own layout and passes it to addAdView, which
 * keeps only the newest child in the container. Clicks go out through the public callback
 * properties, and the rotation timer that the sections ad starts is cancelled on detach.
 */
package com.velmerel.utils.customviews

import resources.R

import databinding.AdViewBinding

import com.velmerel.view.quotes.adapters.NativeAdsSectionViewPagerAdapter

import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import app.utils.logDebug
import com.velmerel.utils.show

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.NativeAdsManager
import app.abtest.cache.AbTestRemoteCache
import com.velmerel.model.FirebaseAd
import com.velmerel.model.FirebaseCrossPromotionAd
import app.model.SocialNetwork
import com.velmerel.model.AdType
import com.velmerel.model.NativeAdSection
import app.model.AdFormat

import ads.AdState
import ads.AdsManager

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Only the two-argument constructor exists, the one that layout inflation calls. showDefaultAd
 * casts context to Activity, so the view must be inflated with an Activity context or that cast
 * throws ClassCastException.
 */
class AdView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(
    context,
    attrs
) {
    /**
     * Receives the identifier string of the promoted app, for example "com.velmerel.iam". The
     * click lambdas below read these callback properties when a click happens, so host code may
     * assign them at any time before a click.
     */
    var onAppAdClickListener: (String) -> Unit = { }
    /**
     * Receives a label naming where the premium request came from: "NativeAd" from the sections
     * ad, or "Ad Remove Ads" from the remove-ads button.
     */
    var onPremiumClick: (String) -> Unit = { }
    var onSocialNetworkClick: (SocialNetwork) -> Unit = {}
    var onRootClick: () -> Unit = {}
    /**
     * Unlike the callbacks above, this listener object is handed to the native ad view when
     * bindNativeAd runs. A listener assigned after the ad is bound has no effect until the next
     * bind.
     */
    var nativeAddListener: View.OnClickListener = View.OnClickListener {
        Analytics.logEvent("Native Ad Touched")
    }
    private val binding: AdViewBinding
    /**
     * Index of the next page the sections pager rotates to. It starts at 1 because the pager first
     * shows page 0. It is a field, so its value carries over to a later call of showSectionsAd.
     */
    private var currentPage = 1
    /**
     * Holds the timer of the most recent sections ad, so that onDetachedFromWindow can cancel it.
     */
    private var rotationTimer: Timer? = null

    init {
        // Inflates the layout with this view as its parent. All ad content later goes into
        // binding.llContainer.
        binding = AdViewBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * Builds a pager with one page per native ad section and a tab row linked to it, then rotates
     * the pages automatically.
     */
    private fun showSectionsAd() {
        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_sections, null)
        val adPager = adView.findViewById<ViewPagerWrap>(R.id.adPager)
        val tabs = adView.findViewById<TabLayout>(R.id.adTabLayout)
        val nativeAdsButton = adView.findViewById<Button>(R.id.native_ads)

        val ads = arrayListOf<NativeAdSection>()
        ads.addAll(NativeAdsManager.getNativeAdsSection(context))

        adPager.adapter = NativeAdsSectionViewPagerAdapter(ads, context)
        // Keeps every section page alive, so the pages do not need to be rebuilt while the timer
        // cycles through them.
        adPager.offscreenPageLimit = ads.size
        tabs.setupWithViewPager(adPager)

        nativeAdsButton.setOnClickListener {
            onPremiumClick("NativeAd")
        }

        // The no-argument Handler binds to the Looper of the thread that calls this method. The
        // view code runs on the UI thread, so the pager is moved there and not on the Timer's
        // background thread.
        val rotationHandler = Handler()
        val rotationRunnable = Runnable {
            // With 3 sections, the ticks move to pages 1, then 2. On the next tick currentPage is
            // 3, which equals the size, so it resets and the pager moves to page 0, then 1 again.
            if (currentPage == ads.size) {
                currentPage = 0
            }
            adPager.setCurrentItem(currentPage++, true)
        }
        val timer = Timer()
        // First tick after 3000 ms, then one tick every 3000 ms until the timer is cancelled.
        timer.schedule(
            RotationTask(rotationHandler, rotationRunnable),
            3000,
            3000
        )

        rotationTimer = timer
        addAdView(adView)
    }

    /**
     * Shows the widget layout as inflated and sets no listeners on it.
     */
    private fun showWidgetAd() {
        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_widget, null)
        addAdView(adView)
    }

    /**
     * Every optional asset is shown only when the ad supplies it. A missing body, call-to-action,
     * icon or rating is hidden; other missing assets stay as the layout left them. A null ad falls
     * back to the default ad.
     */
    private fun bindNativeAd(nativeAd: NativeAd?, firebaseAd: FirebaseAd) {
        binding.apply {
            // Hides these three views before binding, so nothing from an earlier state shows while
            // the new ad binds.
            hideAll(
                layoutAdBig,
                adViewFakeAd,
                adViewAdRemove
            )
            if (nativeAd != null) {
                if (nativeAd.headline != null) {
                    adViewAdTitle.text = nativeAd.headline
                }

                if (nativeAd.body != null) {
                    adBodyBig.show()
                    adBodyBig.text = nativeAd.body
                } else {
                    adBodyBig.hide()
                }

                if (nativeAd.callToAction != null) {
                    adCallToActionBig.show()
                    adCallToActionBig.text = nativeAd.callToAction
                } else {
                    adCallToActionBig.hide()
                }

                if (nativeAd.icon != null) {
                    adAppIconBig.show()
                    val icon = nativeAd.icon
                    adAppIconBig.setImageDrawable(icon!!.drawable)
                } else {
                    adAppIconBig.hide()
                }

                if (nativeAd.starRating != null) {
                    adStarsBig.show()
                    val starRating = nativeAd.starRating
                    adStarsBig.rating = starRating!!.toFloat()
                } else {
                    adStarsBig.hide()
                }

                if (nativeAd.adChoicesInfo != null) {
                    viewAdChoiceBig.show()
                    if (nativeAd.adChoicesInfo!!.images[0] != null) {
                        imgAdChoiceBig.setImageDrawable(nativeAd.adChoicesInfo!!.images[0].drawable)
                    }
                }

                // Registers each asset view with the NativeAdView before setNativeAd is called.
                // The Google Mobile Ads SDK uses this registration to attribute clicks and
                // impressions to the views that show the assets.
                adViewNativeAd.mediaView = binding.mediaView
                val mediaView = adViewNativeAd.mediaView
                mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                adViewNativeAd.headlineView = adViewAdTitle
                adViewNativeAd.bodyView = adBodyBig
                adViewNativeAd.callToActionView = adCallToActionBig
                adViewNativeAd.iconView = adAppIconBig
                adViewNativeAd.starRatingView = adStarsBig
                adViewNativeAd.advertiserView = adViewAdvertiser
                // Must come after the asset views are registered above. Calling it earlier would
                // leave the views unregistered when the ad attaches.
                adViewNativeAd.setNativeAd(nativeAd)
                // Installs the current value of nativeAddListener, which by default only logs an
                // analytics event.
                adViewNativeAd.setOnClickListener(nativeAddListener)
            } else {
                showDefaultAd()
            }
        }
    }

    /**
     * Adds the new view first and then removes every other child, so the container ends up holding
     * only the view just shown.
     */
    private fun addAdView(view: View) {
        binding.llContainer.addView(view)
        // For example, with [old] in the container, adding new gives [old, new]. The count is 2,
        // so old is removed and [new] remains.
        if (binding.llContainer.childCount > 1) {
            binding.llContainer
                .children
                .filter { it != view }
                .forEach { binding.llContainer.removeView(it) }
        }
    }

    /**
     * Runs on every attach. setOnClickListener replaces any earlier listener, so repeated attaches
     * do not stack listeners.
     */
    private fun bindClickListeners() {
        binding.root.setOnClickListener {
            onRootClick()
        }
        binding.adViewAdRemove.setOnClickListener {
            Analytics.logEvent("Native Admob ad - Remove Ads Button Tapped")
            onPremiumClick("Ad Remove Ads")
        }
    }

    /**
     * Fills the shared secondary-app layout with the icon, texts and button label for one promoted
     * app. The button reports that app's identifier through onAppAdClickListener.
     */
    private fun showSecondaryAppAd(
        type: AdType
    ) {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_secondary_app, null)

        val viewAction: Button = adView.findViewById(R.id.action_view)
        val appIcon: ImageView = adView.findViewById(R.id.app_icon)
        val appTitle: TextView = adView.findViewById(R.id.app_title)
        val appDescription: TextView = adView.findViewById(R.id.app_description)
        // The button label joins the "view in" string, a space and the app's name string.
        when (type) {
            AdType.iam -> {
                appIcon.setImageResource(R.drawable.iam_icon)
                appTitle.text = context.getString(R.string.ad_iam_title)
                appDescription.text = context.getString(R.string.ad_iam_description)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.iam_app_name)
                viewAction.setOnClickListener {
                    onAppAdClickListener("com.velmerel.iam")
                }
            }
            AdType.lovingKindness -> {
                appIcon.setImageResource(R.drawable.lk_icon)
                appTitle.text = context.getString(R.string.ad_lk_title)
                appDescription.text = context.getString(R.string.ad_lk_description)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.ad_lk_title)
                viewAction.setOnClickListener {
                    onAppAdClickListener("com.velmerel.lk")
                }
            }
            AdType.motivation -> {
                appIcon.setImageResource(R.drawable.motivation_icon)
                appTitle.text = context.getString(R.string.ad_motivation_title)
                appDescription.text = context.getString(R.string.ad_motivation_description)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.motivation_app_name)
                viewAction.setOnClickListener {
                    onAppAdClickListener("com.velmerel.motivation")
                }
            }
            AdType.vocabulary -> {
                appIcon.setImageResource(R.drawable.vocabulary_icon)
                appTitle.text = context.getString(R.string.ad_vocabulary_title)
                appDescription.text = context.getString(R.string.ad_vocabulary_description)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.vocabulary_app_name)
                viewAction.setOnClickListener {
                    onAppAdClickListener("com.velmerel.vocabulary")
                }
            }
            AdType.facts -> {
                appIcon.setImageResource(R.drawable.facts_icon)
                appTitle.text = context.getString(R.string.ad_facts_title)
                appDescription.text = context.getString(R.string.ad_facts_description)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.facts_app_name)
                viewAction.setOnClickListener {
                    onAppAdClickListener("com.velmerel.facts")
                }
            }
            else -> {
                appIcon.setImageResource(R.drawable.ic_moodlight)
                appTitle.text = context.getString(R.string.moodlight)
                appDescription.text = context.getString(R.string.enjoy_moodlight)
                viewAction.text =
                    context.getString(R.string.view_in) + " " + context.getString(R.string.moodlight_title)
                viewAction.setOnClickListener {
                    onAppAdClickListener("app.monkeytaps.moodlight")
                }
            }
        }

        addAdView(adView)
    }

    private fun showRandomAd() {
        // Turns each remote entry into a typed ad by matching its identifier to an AdType enum
        // name exactly. An identifier that matches no name gets a null type.
        val crossPromotion = AbTestRemoteCache
            .getCrossPromotionAds()
            .ads.map { FirebaseCrossPromotionAd(AdType.entries.find { type -> type.name == it.identifier }, it.weight) }
        // An empty remote list is replaced by one default entry. After that, entries with a null
        // type are dropped, so unknown identifiers never reach the weighting.
        val crossPromotionList = crossPromotion
            .ifEmpty {
                listOf(FirebaseCrossPromotionAd())
            }.filter {
                it.type != null
            }
        val adWeights = mutableListOf<AdType>()
        // Each weight must be zero or positive, because List(n) throws IllegalArgumentException
        // for a negative n. A weight of 0 adds no entries, so that type is never picked.
        crossPromotionList.forEach {
            // One entry per weight unit, so heavier ads are picked more often
            val adTypes = List(it.weight) { _ ->
                it.type!!
            }
            adWeights.addAll(adTypes)
        }
        // With iam at weight 3 and facts at weight 1, adWeights is [iam, iam, iam, facts], so iam
        // is picked with probability 3/4. If adWeights is empty, which happens when every type is
        // null or every weight is 0, the default ad is shown instead.
        val addBasedOnWeight = adWeights.randomOrNull() ?: run {
            showDefaultAd()
            return
        }
        logDebug("AdView", "Should show ${addBasedOnWeight.name}")
        // Types not listed, handled by else, add nothing, so the container keeps whatever it
        // already held.
        when (addBasedOnWeight) {
            AdType.iam -> {
                showSecondaryAppAd(AdType.iam)
            }
            AdType.facts -> {
                showSecondaryAppAd(AdType.facts)
            }
            AdType.moodlight -> {
                showSecondaryAppAd(AdType.moodlight)
            }
            AdType.lovingKindness -> {
                showSecondaryAppAd(AdType.lovingKindness)
            }
            AdType.motivation -> {
                showSecondaryAppAd(AdType.motivation)
            }
            AdType.vocabulary -> {
                showSecondaryAppAd(AdType.vocabulary)
            }
            AdType.twitter -> {
                showSocialNetworkAd("twitter")
            }
            AdType.tiktok -> {
                showSocialNetworkAd("tiktok")
            }
            AdType.facebook -> {
                showSocialNetworkAd("facebook")
            }
            AdType.pinterest -> {
                showSocialNetworkAd("pinterest")
            }
            AdType.instagram -> {
                showSocialNetworkAd("isntagram")
            }
            AdType.social_networks -> {
                showSocialNetworksAd()
            }
            AdType.sections -> {
                showSectionsAd()
            }
            AdType.moreApps -> {
                showMoreAppsAd()
            }
            AdType.widget -> {
                showWidgetAd()
            }
            // Goes straight to the fallback ad. It does not draw again, so this cannot loop.
            AdType.random -> showDefaultAd()
            else -> {

            }
        }
    }

    /**
     * Fallback path, reached from the waterfall, from bindNativeAd when there is no native ad, and
     * from random selection. It never calls those back, so no cycle forms.
     */
    private fun showDefaultAd() {
        // The container is cleared before the key is checked. A key that matches no branch
        // therefore leaves the container empty but visible.
        binding.llContainer.removeAllViews()
        binding.llContainer.show()
        // These keys are plain strings from NativeAdsManager and must match its values exactly.
        // "isntagram" must also match showSocialNetworkAd.
        when (NativeAdsManager.getNativeAdToShow(context as Activity)) {
            "network" -> {
                showSocialNetworksAd()
            }
            "facebook" -> {
                showSocialNetworkAd("facebook")
            }
            "twitter" -> {
                showSocialNetworkAd("twitter")
            }
            "pinterest" -> {
                showSocialNetworkAd("pinterest")
            }
            "isntagram" -> {
                showSocialNetworkAd("isntagram")
            }
            "tiktok" -> {
                showSocialNetworkAd("tiktok")
            }
            "sections" -> {
                showSectionsAd()
            }
            "widget" -> {
                showWidgetAd()
            }
            "our_apps" -> {
                showMoreAppsAd()
            }
            "app" -> {
                showNativeAppAd()
            }
        }
    }

    /**
     * Uses the same layout as the secondary-app ad, but the button reads "install" and always
     * reports the moodlight identifier.
     */
    private fun showMoodlightPresaleAd() {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_secondary_app, null)

        val viewAction: Button = adView.findViewById(R.id.action_view)
        val appIcon: ImageView = adView.findViewById(R.id.app_icon)
        val appTitle: TextView = adView.findViewById(R.id.app_title)
        val appDescription: TextView = adView.findViewById(R.id.app_description)
        appIcon.setImageResource(R.drawable.ic_moodlight)
        appTitle.text = context.getString(R.string.moodlight)
        appDescription.text = context.getString(R.string.enjoy_moodlight)
        viewAction.text =
            context.getString(R.string.install)
        viewAction.setOnClickListener {
            onAppAdClickListener("app.monkeytaps.moodlight")
        }

        addAdView(adView)
    }

    /**
     * Walks the configured waterfall in order and stops at the first entry that shows an ad. If
     * the waterfall is null, or no entry matches, nothing is added and the container keeps its
     * current content.
     */
    private fun loadWaterfallAds() {
        val ads = AppSettings
            .getAdsConfig()
            .readQuotes
            .waterfall
        // The "Ad - Viewed" event is logged for every entry the loop reaches, including AdMob
        // entries that then fall through to the next entry. A null ad unit id is logged as an
        // empty string.
        ads?.forEach { adWaterfall ->
            Analytics.logEventWithParams(
                "Ad - Viewed",
                mapOf(
                    "Origin" to "Ad Read Quote",
                    "Ad Unit Id" to (adWaterfall.adUnitId ?: ""),
                    "Admob Name" to adWaterfall.admobName,
                    "Type" to adWaterfall.type.name
                )
            )
            logDebug("AdView", "ShowNativeAd ${adWaterfall.type}")
            // A format with no matching AdType maps to null, and the else branch skips it.
            when (adWaterfall.type.toAdType()) {
                // Each branch returns after showing its ad, so later waterfall entries are tried
                // only when an earlier entry shows nothing.
                AdType.native_app -> {
                    showNativeAppAd()
                    return
                }
                AdType.social_networks -> {
                    showSocialNetworksAd()
                    return
                }
                AdType.twitter -> {
                    showSocialNetworkAd("twitter")
                    return
                }
                AdType.facebook -> {
                    showSocialNetworkAd("facebook")
                    return
                }
                AdType.instagram -> {
                    showSocialNetworkAd("isntagram")
                    return
                }
                AdType.pinterest -> {
                    showSocialNetworkAd("pinterest")
                    return
                }
                AdType.tiktok -> {
                    showSocialNetworkAd("tiktok")
                    return
                }
                AdType.sections -> {
                    showSectionsAd()
                    return
                }
                AdType.moreApps -> {
                    showMoreAppsAd()
                    return
                }
                AdType.widget -> {
                    showWidgetAd()
                    return
                }
                AdType.moodlight_presale -> {
                    showMoodlightPresaleAd()
                    return
                }
                // This branch returns only when AdsManager has a pending state whose unit id
                // equals the entry's id, with a null id compared as an empty string. With no such
                // state it does nothing, and the loop moves on to the next entry.
                AdType.admob ->
                    if (AdsManager.pendingAds.any { it.adUnitId == (adWaterfall.adUnitId ?: "") }) {
                        val ad: AdState? =
                            AdsManager.pendingAds.find { it.adUnitId == (adWaterfall.adUnitId ?: "") }
                        // A matching state that is not yet loaded, or that holds something other
                        // than a NativeAd, is passed as null. bindNativeAd then shows the default
                        // ad, and the waterfall still stops here.
                        bindNativeAd(
                            if (ad != null && ad.isLoaded && ad.ad is NativeAd) {
                                ad.ad as NativeAd
                            } else {
                                null
                            },
                            adWaterfall
                        )
                        return
                    }
                // Draws a weighted cross-promotion ad. If nothing can be drawn, showRandomAd shows
                // the default ad.
                AdType.random -> {
                    showRandomAd()
                    return
                }

                else -> Unit
            }
        }
    }

    /**
     * Shows the secondary-app layout with only a click listener set on its button.
     */
    private fun showNativeAppAd() {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_secondary_app, null)

        val viewAction: Button = adView.findViewById(R.id.action_view)
        val appIcon: ImageView = adView.findViewById(R.id.app_icon)
        val appTitle: TextView = adView.findViewById(R.id.app_title)
        val appDescription: TextView = adView.findViewById(R.id.app_description)

        // The button always reports the motivation identifier.
        viewAction.setOnClickListener {
            onAppAdClickListener("com.velmerel.motivation")
        }
        addAdView(adView)
    }

    /**
     * Expects one of the keys "twitter", "pinterest", "isntagram", "tiktok" or "facebook". Any
     * other key leaves the icon and title as the layout set them, and header clicks then do
     * nothing.
     */
    private fun showSocialNetworkAd(network: String) {
        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_social_network, null)

        val appIcon: ImageView = adView.findViewById(R.id.appIcon)
        val appTitle: TextView = adView.findViewById(R.id.appTitle)
        val layoutHeader: LinearLayout = adView.findViewById(R.id.layoutHeader)
        when (network) {
            "twitter" -> {
                appIcon.setImageResource(R.drawable.twitter_icon)
                appTitle.text = context.getString(R.string.follow_us_twitter)
            }
            "pinterest" -> {
                appIcon.setImageResource(R.drawable.social_networks_pinterest_icon)
                appTitle.text = context.getString(R.string.follow_us_in_pinterest)
            }
            "isntagram" -> {
                appIcon.setImageResource(R.drawable.instagram_icon)
                appTitle.text = context.getString(R.string.follow_in_instagram)
            }
            "tiktok" -> {
                appIcon.setImageResource(R.drawable.tik_tok_icon)
                appTitle.text = context.getString(R.string.follow_on_tiktok)
            }
            "facebook" -> {
                appIcon.setImageResource(R.drawable.facebook_icon)
                appTitle.text = context.getString(R.string.follow_us_in_facebook)
            }
        }
        // Only the header is clickable. A click first records the network with NativeAdsManager
        // and then tells the host through onSocialNetworkClick.
        layoutHeader.setOnClickListener {
            when (network) {
                "twitter" -> {
                    NativeAdsManager.setTwitterClicked()
                    onSocialNetworkClick(SocialNetwork.Twitter)
                }
                "pinterest" -> {
                    NativeAdsManager.setPinterestClicked()
                    onSocialNetworkClick(SocialNetwork.Pinterest)

                }
                "isntagram" -> {
                    NativeAdsManager.setInstagramClicked()
                    onSocialNetworkClick(SocialNetwork.Instagram)
                }
                "tiktok" -> {
                    NativeAdsManager.setTikTokClicked()
                    onSocialNetworkClick(SocialNetwork.TikTok)

                }
                "facebook" -> {
                    NativeAdsManager.setFacebookClicked()
                    onSocialNetworkClick(SocialNetwork.Facebook)
                }
            }
        }
        addAdView(adView)
    }

    /**
     * Shows all five networks at once. The icon and the label of each network run the same
     * record-then-notify pair as a single-network ad.
     */
    private fun showSocialNetworksAd() {
        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_social_networks, null)

        val instagramAdLabelIcon = adView.findViewById<ImageView>(R.id.instagramAdLabelIcon)
        val tiktokAdLabelIcon = adView.findViewById<ImageView>(R.id.tiktokAdLabelIcon)
        val facebookAdLabelIcon = adView.findViewById<ImageView>(R.id.facebookAdLabelIcon)
        val pinterestAdLabelIcon = adView.findViewById<ImageView>(R.id.pinterestAdLabelIcon)
        val tweeterAdLabelIcon = adView.findViewById<ImageView>(R.id.tweeterAdLabelIcon)

        val instagramAdLabel = adView.findViewById<TextView>(R.id.instagramAdLabel)
        val tiktokAdLabel = adView.findViewById<TextView>(R.id.tiktokAdLabel)
        val facebookAdLabel = adView.findViewById<TextView>(R.id.facebookAdLabel)
        val pinterestAdLabel = adView.findViewById<TextView>(R.id.pinterestAdLabel)
        val tweeterAdLabel = adView.findViewById<TextView>(R.id.tweeterAdLabel)

        val appTitle: TextView = adView.findViewById(R.id.app_title)
        val socialNetworks = context.getString(R.string.social_networks)
        // Uppercases the first character and lowercases the rest, with Locale.ROOT so the result
        // does not depend on the device locale. For example, "SOCIAL NETWORKS" becomes "Social
        // networks". The string must be non-empty, or substring(0, 1) throws.
        appTitle.text =
            socialNetworks.substring(0, 1).uppercase(Locale.ROOT) + socialNetworks.substring(1).lowercase(Locale.ROOT)
        instagramAdLabelIcon.setOnClickListener {
            NativeAdsManager.setInstagramClicked()
            onSocialNetworkClick(SocialNetwork.Instagram)
        }
        instagramAdLabel.setOnClickListener {
            NativeAdsManager.setInstagramClicked()
            onSocialNetworkClick(SocialNetwork.Instagram)
        }
        tiktokAdLabelIcon.setOnClickListener {
            NativeAdsManager.setTikTokClicked()
            onSocialNetworkClick(SocialNetwork.TikTok)
        }
        tiktokAdLabel.setOnClickListener {
            NativeAdsManager.setTikTokClicked()
            onSocialNetworkClick(SocialNetwork.TikTok)
        }
        facebookAdLabelIcon.setOnClickListener {
            NativeAdsManager.setFacebookClicked()
            onSocialNetworkClick(SocialNetwork.Facebook)
        }
        facebookAdLabel.setOnClickListener {
            NativeAdsManager.setFacebookClicked()
            onSocialNetworkClick(SocialNetwork.Facebook)
        }
        pinterestAdLabelIcon.setOnClickListener {
            NativeAdsManager.setPinterestClicked()
            onSocialNetworkClick(SocialNetwork.Pinterest)
        }
        pinterestAdLabel.setOnClickListener {
            NativeAdsManager.setPinterestClicked()
            onSocialNetworkClick(SocialNetwork.Pinterest)
        }
        tweeterAdLabelIcon.setOnClickListener {
            NativeAdsManager.setTwitterClicked()
            onSocialNetworkClick(SocialNetwork.Twitter)
        }
        tweeterAdLabel.setOnClickListener {
            NativeAdsManager.setTwitterClicked()
            onSocialNetworkClick(SocialNetwork.Twitter)
        }
        addAdView(adView)
    }

    /**
     * Lists the promoted apps, and each row reports its app's identifier when tapped.
     */
    private fun showMoreAppsAd() {
        val adView = LayoutInflater.from(context).inflate(R.layout.ad_view_more_apps, null)

        val gmsAppsVocabularyApp = adView.findViewById<LinearLayout>(R.id.vocabularyApp)
        val gmsAppsMoodlightApp = adView.findViewById<LinearLayout>(R.id.moodlightApp)
        val gmsAppsIamApp = adView.findViewById<LinearLayout>(R.id.iamApp)
        val gmsAppsMotivationApp = adView.findViewById<LinearLayout>(R.id.motivationApp)
        val gmsAppsFactsApp = adView.findViewById<LinearLayout>(R.id.factsApp)
        // The facts row is hidden, so its listener below cannot be triggered while it stays
        // hidden.
        gmsAppsFactsApp.hide()
        gmsAppsVocabularyApp.setOnClickListener {
            onAppAdClickListener(
                "com.velmerel.vocabulary"
            )
        }
        gmsAppsIamApp.setOnClickListener {
            onAppAdClickListener(
                "com.velmerel.iam"
            )
        }
        gmsAppsMoodlightApp.setOnClickListener {
            onAppAdClickListener(
                "app.monkeytaps.moodlight"
            )
        }
        gmsAppsFactsApp.setOnClickListener {
            onAppAdClickListener(
                "com.velmerel.facts"
            )
        }
        gmsAppsMotivationApp.setOnClickListener {
            onAppAdClickListener(
                "com.velmerel.motivation"
            )
        }
        addAdView(adView)
    }
    /**
     * Each attach, including one after a detach, logs a show event, binds the listeners and runs
     * the waterfall again. addAdView then replaces whatever ad was shown before.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logDebug("AdView", "onAttachedToWindow $this")
        Analytics.logEvent("Show Ad")
        // Resets the count of quotes read since the last ad to 0, because an ad is being shown
        // now.
        AppSettings.setQuotesReadSinceAd(0)
        // Binds the root and remove-ads listeners before the waterfall runs.
        bindClickListeners()
        loadWaterfallAds()

    }

    /**
     * Stops the sections rotation once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logDebug("AdView", "onDetachedFromWindow $this")
        // A cancelled Timer cannot be rescheduled, but showSectionsAd creates a fresh Timer each
        // time it runs.
        rotationTimer?.cancel()
    }

    // The waterfall names an AdMob native unit by its format; the other formats share AdType's names.
    private fun AdFormat.toAdType(): AdType? =
        if (this == AdFormat.native) AdType.admob else AdType.entries.find { it.name == name }

    // Hands each timer tick over to the handler so the pager is moved on its thread
    private class RotationTask(
        private val handler: Handler,
        private val runnable: Runnable
    ) : TimerTask() {
        override fun run() {
            handler.post(runnable)
        }
    }
}
