/*
 * Picks one ad or promotion card and shows it in the quote-reading screen. When the view is
 * created, the fragment clears llContainer and walks the remote-config waterfall from
 * AppPreferences, stopping at the first entry that shows something. That entry can be a loaded
 * AdMob native ad, a weighted random cross-promotion, or one of the fixed cards: other apps,
 * sections pager, widget, social follow or presale. Most card builders inflate a layout and append
 * it to llContainer, so only the entry points clear the container first. If the native ad is
 * missing, the code falls back to showConfiguredPromotion, which chooses a card from
 * PromotionSettings' waterfall type. The sections card starts a Timer whose task posts page
 * changes to a Handler; the fragment keeps one such timer in a field and cancels it in onDestroy.
 */
package com.velmerel.view.quotes

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.velmerel.facts.R
import com.velmerel.model.FirebaseAd
import com.velmerel.model.PromotionType
import app.model.AdFormat
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.utils.customviews.ViewPagerWrap
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppLauncher
import managers.AppPreferences
import com.velmerel.view.quotes.adapters.NativeAdsSectionViewPagerAdapter as SectionsPagerAdapter
import pd.AdAnalytics
import pd.PromotionSettings
import databinding.QuotesAdBinding
import java.util.Locale
import java.util.Random
import java.util.Timer

class QuoteAdFragment : Fragment() {

    /**
     * Built on first access from the fragment's layoutInflater, which happens in onCreate through
     * setupClickListeners, and then kept for the fragment's lifetime, so every onCreateView
     * returns this same root.
     */
    private val binding: QuotesAdBinding by lazy {
        QuotesAdBinding.inflate(layoutInflater)
    }

    /**
     * The only auto-scroll timer for the sections card; showSectionsAd cancels and replaces it,
     * and onDestroy cancels it.
     */
    private var timer: Timer? = null

    /**
     * Next pager page the auto-scroll moves to; it starts at 1 because the pager opens on page 0.
     */
    private var sectionIndex = 1

    /**
     * Installed on nativeAdView by populateNativeAd, where it replaces that view's click listener
     * with one that only logs the touch.
     */
    private val adClickListener = View.OnClickListener {
        onNativeAdTouched(it)
    }

    private fun populateNativeAd(nativeAd: NativeAd?, ad: FirebaseAd) {
        // This runs before the null check, so the AdMob container, big ad view and remove-ads
        // button go through showAll both when a native ad is bound and when the code falls back to
        // a promotion.
        showAll(binding.linearAdmob, binding.viewAdmobBig, binding.btnRemoveAds)

        if(nativeAd != null) {
            if(nativeAd.headline != null) binding.adHeadlineBig.text = nativeAd.headline

            // Each optional asset's view is shown and filled only when that asset is non-null;
            // otherwise the view keeps the state it has from the layout.
            if(nativeAd.body != null) {
                show(binding.adBodyBig)
                binding.adBodyBig.text = nativeAd.body
            }

            if(nativeAd.callToAction != null) {
                show(binding.adCallToActionBig)
                binding.adCallToActionBig.text = nativeAd.callToAction
            }
            if(nativeAd.icon != null) {
                show(binding.adAppIconBig)
                binding.adAppIconBig.setImageDrawable(nativeAd.icon!!.drawable)
            }

            if(nativeAd.starRating != null) {
                show(binding.adStarsBig)
                binding.adStarsBig.rating = nativeAd.starRating!!.toFloat()
            }

            if(nativeAd.adChoicesInfo != null) {
                show(binding.viewAdChoiceBig)
                // Only the first AdChoices image is used for the icon.
                if(nativeAd.adChoicesInfo!!.images[0] != null) {
                    binding.adChoiceIconBig.setImageDrawable(nativeAd.adChoicesInfo!!.images[0].drawable)
                }
            }

            // The asset views are registered on nativeAdView before setNativeAd, which is the
            // order the Google Mobile Ads SDK expects so it can tie impressions and clicks to
            // those views.
            binding.nativeAdView.mediaView = binding.mediaView
            binding.nativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            binding.nativeAdView.headlineView = binding.adHeadlineBig
            binding.nativeAdView.bodyView = binding.adBodyBig
            binding.nativeAdView.callToActionView = binding.adCallToActionBig
            binding.nativeAdView.iconView = binding.adAppIconBig
            binding.nativeAdView.starRatingView = binding.adStarsBig
            binding.nativeAdView.advertiserView = binding.adAdvertiserBig
            binding.nativeAdView.setNativeAd(nativeAd)
            binding.nativeAdView.setOnClickListener(adClickListener)
        } else {
            showConfiguredPromotion()
        }
    }

    private fun onNativeAdTouched(it: View) {
        Analytics.logEvent("Native Ad Touched")
    }

    private fun setupClickListeners() = with(binding) {
        btnOpenMenu.setOnClickListener { onOpenMenuClick() }
        btnRemoveAds.setOnClickListener { onRemoveAdsClick() }
    }

    private fun onOpenMenuClick() {
        // The fragment must be hosted by QuotesHomeActivity; the cast throws for any other host or
        // when the fragment is detached.
        val activity = activity as QuotesHomeActivity
        activity.openMenu()
    }

    private fun onRemoveAdsClick() {
        Analytics.logEvent("Native Admob ad - Remove Ads Button Tapped")
        (activity as QuotesHomeActivity).openPremium("Ad Remove Ads")
    }

    /**
     * Builds a download card for one of the app promotion types by inflating the shared daily
     * layout and filling its icon, title, message and button. The button label is "download"
     * followed by the app's name.
     */
    private fun showSecondaryAppAd(type: PromotionType) {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_daily, null)

        val btnFirst = view.findViewById<Button>(R.id.btnFirst)
        val imageHeaderIcon = view.findViewById<ImageView>(R.id.header_icon)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)

        when(type) {

            PromotionType.facts -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_facts)
                txtTitle.text = getString(R.string.ad_facts_title)
                txtMessage.text = getString(R.string.ad_facts_message)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.facts)
                btnFirst.setOnClickListener {
                    openFactsApp()
                }
            }

            PromotionType.vocabulary -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_vocabulary)
                txtTitle.text = getString(R.string.ad_vocabulary_title)
                txtMessage.text = getString(R.string.ad_vocabulary_message)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.vocabulary)
                btnFirst.setOnClickListener {
                    openVocabularyApp()
                }
            }

            PromotionType.lovingKindness -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_lk)
                txtTitle.text = getString(R.string.ad_lovingkindness_title)
                txtMessage.text = getString(R.string.ad_lovingkindness_message)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.loving_kindness)
                btnFirst.setOnClickListener {
                    openLovingKindnessApp()
                }
            }

            PromotionType.motivation -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_motivation)
                txtTitle.text = getString(R.string.ad_motivation_title)
                txtMessage.text = getString(R.string.ad_motivation_message)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.motivation)
                btnFirst.setOnClickListener {
                    openMotivationApp()
                }
            }

            PromotionType.iam -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_iam)
                txtTitle.text = getString(R.string.ad_iam_title)
                txtMessage.text = getString(R.string.ad_iam_message)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.iam)
                btnFirst.setOnClickListener {
                    openIamApp()
                }
            }

            else -> {
                imageHeaderIcon.setImageResource(R.drawable.ic_promotion_moodlight)
                txtTitle.text = getString(R.string.popup_moodlight_promotion_title)
                txtMessage.text = getString(R.string.popup_moodlight_promotion_subtitle)
                btnFirst.text = getString(R.string.download) + " " + getString(R.string.moodlight)
                btnFirst.setOnClickListener {
                    openMoodlightApp()
                }
            }

        }

        // Appends without clearing, so the caller decides whether earlier cards stay.
        binding.llContainer.addView(view)

    }

    private fun openFactsApp() {
        AppLauncher.openApp("com.velmerel.facts", requireActivity())
    }

    private fun openVocabularyApp() {
        AppLauncher.openApp("com.velmerel.vocabulary", requireActivity())
    }

    private fun openLovingKindnessApp() {
        AppLauncher.openApp("com.velmerel.lk", requireActivity())
    }

    private fun openMoodlightApp() {
        AppLauncher.openApp("com.monkeytaps.moodlight", requireActivity())
    }

    private fun openMotivationApp() {
        AppLauncher.openApp("com.velmerel.motivation", requireActivity())
    }

    private fun openIamApp() {
        AppLauncher.openApp("com.velmerel.iam", requireActivity())
    }

    /**
     * Chooses a promotion type by weight from the cross-promotion settings and dispatches to the
     * matching card builder.
     */
    private fun showRandomPromotion() {
        // A null element list is treated as empty, so the type stays random.
        val elements = AppPreferences.getCrossPromotion().elements ?: listOf()
        var type: PromotionType = PromotionType.random
        val list = mutableListOf<PromotionType>()

        if(elements.isNotEmpty()) {
            // Each entry is added as many times as its weight to bias the random pick
            elements.forEach { ad ->
                for (i in 0 until ad.weight) {
                    // Entries with a null type add nothing, and so do entries with a weight of
                    // zero or less, because the range is then empty.
                    ad.type?.let { list += it }
                }
            }
            if(list.isNotEmpty()) {
                // For example, with A weighted 2 and B weighted 1 the list is [A, A, B];
                // nextInt(3) returns 0, 1 or 2, so A is picked two times in three. If nothing was
                // added, the type stays random and goes to showConfiguredPromotion.
                type = list[Random().nextInt(list.size)]
            }
        }

        // A type with no branch in this chain, such as admob or native_app, leaves the container
        // unchanged.
        if(type == PromotionType.moreApps) {
            showOurAppsAd()
        }
        else if(type == PromotionType.random) {
            showConfiguredPromotion()
        }
        else if(type == PromotionType.sections) {
            showSectionsAd()
        }
        else if(type == PromotionType.widget) {
            showWidgetAd()
        }
        else if(type == PromotionType.social_networks) {
            showFollowUsAd()
        }
        else if(type == PromotionType.instagram) {
            // The key "isntagram" is the same string that showFollowNetworkAd and openNetworkPage
            // switch on, so all three places must use identical spelling.
            showFollowNetworkAd("isntagram")
        }
        else if(type == PromotionType.tiktok) {
            showFollowNetworkAd("tiktok")
        }
        else if(type == PromotionType.facebook) {
            showFollowNetworkAd("facebook")
        }
        else if(type == PromotionType.pinterest) {
            showFollowNetworkAd("pinterest")
        }
        else if(type == PromotionType.twitter) {
            showFollowNetworkAd("twitter")
        }
        else if(type == PromotionType.motivation) {
            showSecondaryAppAd(PromotionType.motivation)
        }
        else if(type == PromotionType.iam) {
            showSecondaryAppAd(PromotionType.iam)
        }
        else if(type == PromotionType.facts) {
            showSecondaryAppAd(PromotionType.facts)
        }
        else if(type == PromotionType.vocabulary) {
            showSecondaryAppAd(PromotionType.vocabulary)
        }
        else if (type == PromotionType.moodlight_presale) {
            showMoodlightPresaleAd()
        }
        else if (type == PromotionType.lovingKindness) {
            showSecondaryAppAd(PromotionType.lovingKindness)
        }
    }

    private fun showConfiguredPromotion() = with(binding) {
        // Unlike the other card builders, this one clears the container before dispatching, so it
        // can replace whatever was shown before.
        llContainer.removeAllViews()
        show(binding.llContainer)

        // An unrecognized value hits the empty else branch and leaves the container cleared but
        // shown.
        when(PromotionSettings.getWaterfallType(requireActivity())) {
            "twitter" -> showFollowNetworkAd("twitter")
            "tiktok" -> showFollowNetworkAd("tiktok")
            "widget" -> showWidgetAd()
            "our_apps" -> showOurAppsAd()
            "pinterest" -> showFollowNetworkAd("pinterest")
            "app" -> showNativeAppAd()
            "isntagram" -> showFollowNetworkAd("isntagram")
            "facebook" -> showFollowNetworkAd("facebook")
            "sections" -> showSectionsAd()
            "network" -> showFollowUsAd()
            else -> {}
        }
    }

    /**
     * Same layout as showSecondaryAppAd's moodlight card, but the button carries the pre-order
     * label and opens the app through openMoodlightPreorder.
     */
    private fun showMoodlightPresaleAd() {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_daily, null)

        val btnFirst = view.findViewById<Button>(R.id.btnFirst)
        val imageHeaderIcon = view.findViewById<ImageView>(R.id.header_icon)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)

        imageHeaderIcon.setImageResource(R.drawable.ic_promotion_moodlight)
        txtTitle.text = getString(R.string.popup_moodlight_promotion_title)
        txtMessage.text = getString(R.string.popup_moodlight_promotion_subtitle)
        btnFirst.text = getString(R.string.popup_moodlight_promotion_cta_preorder)
        btnFirst.setOnClickListener {
            openMoodlightPreorder()
        }

        binding.llContainer.addView(view)
    }

    private fun openMoodlightPreorder() {
        AppLauncher.openApp("com.monkeytaps.moodlight", requireActivity())
    }

    private fun loadWaterfallAds() {
        // A null waterfall shows nothing at all. Entries that WaterfallSlot.from cannot map are
        // skipped before they are logged.
        AppPreferences.getFirebaseConfig().readQuotes.waterfall?.forEach { firebaseAd ->
            val ad = WaterfallSlot.from(firebaseAd) ?: return@forEach

            // Each mapped entry the loop reaches is logged as viewed before its type is checked,
            // including entries that end up showing nothing. A null unit id is logged as "".
            Analytics.logAdEvent("Ad - Viewed", mapOf(
                "Origin" to "Ad Read Quote",
                "Ad Unit Id" to (ad.adUnitId ?: ""),
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            ))

            // An admob slot whose unit AdAnalytics does not report as native matches no later
            // branch, so it is logged and the loop moves on to the next entry.
            if (ad.type == PromotionType.admob && AdAnalytics.isNativeAdUnit(ad.adUnitId ?: "")) {
                // Looks up the preloaded holder by unit id, with a null id compared as "".
                val nativeAdHolder = AdAnalytics.nativeAds.firstOrNull { it.adUnitId == ad.adUnitId ?: "" }
                // A value results only from a holder that is loaded and holds a NativeAd. In every
                // other case the value is null, and populateNativeAd then falls back to
                // showConfiguredPromotion.
                val nativeAd = nativeAdHolder?.takeIf { it.isLoaded && it.nativeAd is NativeAd }?.nativeAd as? NativeAd
                populateNativeAd(nativeAd, firebaseAd)
                // This return leaves loadWaterfallAds itself, because forEach is inline, so only
                // the first matching entry produces a card.
                return
            }
            else if(ad.type == PromotionType.random) {
                showRandomPromotion()
                return
            }
            else if(ad.type == PromotionType.moreApps) {
                showOurAppsAd()
                return
            }
            else if(ad.type == PromotionType.sections) {
                showSectionsAd()
                return
            }
            else if(ad.type == PromotionType.widget) {
                showWidgetAd()
                return
            }
            else if(ad.type == PromotionType.social_networks) {
                showFollowUsAd()
                return
            }
            else if(ad.type == PromotionType.instagram) {
                showFollowNetworkAd("isntagram")
                return
            }
            else if(ad.type == PromotionType.tiktok) {
                showFollowNetworkAd("tiktok")
                return
            }
            else if(ad.type == PromotionType.facebook) {
                showFollowNetworkAd("facebook")
                return
            }
            else if(ad.type == PromotionType.pinterest) {
                showFollowNetworkAd("pinterest")
                return
            }
            else if(ad.type == PromotionType.twitter) {
                showFollowNetworkAd("twitter")
                return
            }
            else if(ad.type == PromotionType.native_app) {
                showNativeAppAd()
                return
            }
            else if(ad.type == PromotionType.moodlight_presale) {
                showMoodlightPresaleAd()
                return
            }

        }
    }

    private fun showNativeAppAd() {
        Analytics.logEventWithParam("Secondary App Ad Viewed", "App" to "facts")

        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_daily, null)

        val btnFirst = view.findViewById<Button>(R.id.btnFirst)
        val imageHeaderIcon = view.findViewById<ImageView>(R.id.header_icon)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)

        // Only the button is wired here; it opens the motivation package.
        btnFirst.setOnClickListener {
            openMotivationAppFromAd()
        }

        binding.llContainer.addView(view)
    }

    private fun openMotivationAppFromAd() {
        AppLauncher.openApp("com.velmerel.motivation", requireActivity())
    }

    private fun showFollowNetworkAd(network: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_follow_network, null)

        val imgNetwork = view.findViewById<ImageView>(R.id.imgNetwork)
        val txtNetwork = view.findViewById<TextView>(R.id.txtNetwork)
        val linearNetwork = view.findViewById<LinearLayout>(R.id.linearNetwork)

        // A network string not listed here keeps the layout's default icon and label, and
        // openNetworkPage does nothing for it either.
        when(network) {
            "twitter" -> {
                imgNetwork.setImageResource(R.drawable.ic_twitter_share)
                txtNetwork.text = getString(R.string.twitter)
            }
            "tiktok" -> {
                imgNetwork.setImageResource(R.drawable.ic_tiktok_share)
                txtNetwork.text = getString(R.string.tiktok)
            }
            "pinterest" -> {
                imgNetwork.setImageResource(R.drawable.ic_pinterest_share)
                txtNetwork.text = getString(R.string.pinterest)
            }
            "isntagram" -> {
                imgNetwork.setImageResource(R.drawable.ic_instagram_share)
                txtNetwork.text = getString(R.string.instagram)
            }
            "facebook" -> {
                imgNetwork.setImageResource(R.drawable.ic_facebook_share)
                txtNetwork.text = getString(R.string.facebook)
            }
        }

        // The network string is captured, so the click logs and opens the same network that the
        // card displays.
        linearNetwork.setOnClickListener {
            openNetworkPage(network)
        }

        binding.llContainer.addView(view)
    }

    private fun openNetworkPage(network: String) {
        when(network) {
            "twitter" -> {
                PromotionSettings.logTwitterClick()
                AppLauncher.openTwitter(requireContext())
            }
            "tiktok" -> {
                PromotionSettings.logTiktokClick()
                AppLauncher.openTiktok(requireContext())
            }
            "pinterest" -> {
                PromotionSettings.logPinterestClick()
                AppLauncher.openPinterest(requireContext())
            }
            "isntagram" -> {
                PromotionSettings.logInstagramClick()
                AppLauncher.openInstagram(requireContext())
            }
            "facebook" -> {
                PromotionSettings.logFacebookClick()
                AppLauncher.openFacebook(requireContext())
            }
        }
    }

    private fun showFollowUsAd() {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_follow_us, null)

        val imgInstagram = view.findViewById<ImageView>(R.id.imgInstagram)
        val imgTikTok = view.findViewById<ImageView>(R.id.imgTikTok)
        val imgFacebook = view.findViewById<ImageView>(R.id.imgFacebook)
        val imgPinterest = view.findViewById<ImageView>(R.id.imgPinterest)
        val imgTwitter = view.findViewById<ImageView>(R.id.imgTwitter)
        val txtInstagram = view.findViewById<TextView>(R.id.txtInstagram)
        val txtTiktok = view.findViewById<TextView>(R.id.txtTiktok)
        val txtFacebook = view.findViewById<TextView>(R.id.txtFacebook)
        val txtPinterest = view.findViewById<TextView>(R.id.txtPinterest)
        val txtTwitter = view.findViewById<TextView>(R.id.txtTwitter)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)

        val followUsText = requireContext().getString(R.string.PROFILE_SETTINGS_HEADER_FOLLOW_US)
        // The title is recased from the string resource, for example "FOLLOW US" becomes "F" +
        // "ollow us" = "Follow us". Locale.ROOT keeps the recasing independent of the device
        // locale.
        val firstCap = followUsText.substring(0,1).uppercase(Locale.ROOT)
        val others = followUsText.substring(1).lowercase(Locale.ROOT)

        txtTitle.text = firstCap + others

        // Each network is wired on both its icon and its label, with the same pair of calls: log
        // the click, then open that network.
        imgInstagram.setOnClickListener {
            PromotionSettings.logInstagramClick()
            AppLauncher.openInstagram(requireContext())
        }

        txtInstagram.setOnClickListener {
            PromotionSettings.logInstagramClick()
            AppLauncher.openInstagram(requireContext())
        }

        imgTikTok.setOnClickListener {
            PromotionSettings.logTiktokClick()
            AppLauncher.openTiktok(requireContext())
        }

        txtTiktok.setOnClickListener {
            PromotionSettings.logTiktokClick()
            AppLauncher.openTiktok(requireContext())
        }

        imgFacebook.setOnClickListener {
            PromotionSettings.logFacebookClick()
            AppLauncher.openFacebook(requireContext())
        }

        txtFacebook.setOnClickListener {
            PromotionSettings.logFacebookClick()
            AppLauncher.openFacebook(requireContext())
        }

        imgPinterest.setOnClickListener {
            PromotionSettings.logPinterestClick()
            AppLauncher.openPinterest(requireContext())
        }

        txtPinterest.setOnClickListener {
            PromotionSettings.logPinterestClick()
            AppLauncher.openPinterest(requireContext())
        }

        txtTwitter.setOnClickListener {
            PromotionSettings.logTwitterClick()
            AppLauncher.openTwitter(requireContext())
        }

        imgTwitter.setOnClickListener {
            PromotionSettings.logTwitterClick()
            AppLauncher.openTwitter(requireContext())
        }

        binding.llContainer.addView(view)
    }

    private fun showOurAppsAd() {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ourapps, null)

        val vocabulary = view.findViewById<LinearLayout>(R.id.relativeVocabulary)
        val moodlight = view.findViewById<LinearLayout>(R.id.relativeMoodlight)
        val iam = view.findViewById<LinearLayout>(R.id.relativeIam)
        val motivation = view.findViewById<LinearLayout>(R.id.relativeMotivation)
        val facts = view.findViewById<LinearLayout>(R.id.relativeFacts)
        // The facts row is hidden, so this card offers only the other four apps while the row
        // stays hidden.
        hide(facts)

        vocabulary.setOnClickListener {
            AppLauncher.openApp("com.velmerel.vocabulary", requireActivity())
        }

        iam.setOnClickListener {
            AppLauncher.openApp("com.velmerel.iam", requireActivity())
        }

        moodlight.setOnClickListener {
            AppLauncher.openApp("com.monkeytaps.moodlight", requireActivity())
        }

        facts.setOnClickListener {
            AppLauncher.openApp("com.velmerel.facts", requireActivity())
        }

        motivation.setOnClickListener {
            AppLauncher.openApp("com.velmerel.motivation", requireActivity())
        }

        binding.llContainer.addView(view)
    }

    private fun showSectionsAd() {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_ad_sections, null)

        val pagerSections = view.findViewById<ViewPagerWrap>(R.id.pagerSections)
        val pagerIndicator = view.findViewById<TabLayout>(R.id.pagerIndicator)
        val btnGoPremium = view.findViewById<Button>(R.id.btnGoPremium)

        // Copied into an ArrayList for the adapter. Setting offscreenPageLimit to the section
        // count keeps every page retained, and the indicator tabs follow the pager.
        val nativeAdSections = ArrayList(PromotionSettings.getSections(requireContext()))
        pagerSections.adapter = SectionsPagerAdapter(nativeAdSections, requireContext())
        pagerSections.offscreenPageLimit = nativeAdSections.size
        pagerIndicator.setupWithViewPager(pagerSections)

        btnGoPremium.setOnClickListener {
            val activity = activity as QuotesHomeActivity
            activity.openPremium("NativeAd")
        }

        // Auto-scrolls the sections pager, wrapping around at the end
        val handler = Handler()
        // With three sections, the ticks go: show 1 then index 2, show 2 then index 3, then index
        // 3 equals the size, resets to 0, shows 0 and becomes 1. The pager therefore loops 1, 2,
        // 0, 1 and so on.
        val runnable = Runnable {
            if (sectionIndex == nativeAdSections.size) {
                sectionIndex = 0
            }
            pagerSections.setCurrentItem(sectionIndex, true)
            sectionIndex++
        }

        // Cancelling first means that building the card again does not leave two timers moving the
        // same index.
        timer?.cancel()
        timer = Timer()
        // The first tick comes after 3000 ms and then every 3000 ms on the Timer's own thread.
        // PostRunnableTimerTask hands the runnable to the handler, so setCurrentItem runs on the
        // looper thread that Handler() captured, which is the main thread when this is called from
        // the lifecycle.
        timer?.schedule(PostRunnableTimerTask(handler, runnable), 3000, 3000)

        binding.llContainer.addView(view)
    }

    private fun showWidgetAd() {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_native_widget, null)

        binding.llContainer.addView(view)
    }

    fun isAdVisible(): Boolean {
        // True once populateNativeAd has made the AdMob container visible.
        return binding.linearAdmob.visibility == View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first access to binding, so the view hierarchy is inflated and the menu and
        // remove-ads listeners are set before onCreateView returns the root.
        setupClickListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        // The current timer is cancelled only when the fragment is destroyed, so page changes keep
        // being posted until then.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Makes sure the binding is inflated
        binding
        // Clearing before loading keeps cards from an earlier view creation from stacking, because
        // the lazy binding outlives the view.
        binding.llContainer.removeAllViews()
        Analytics.logEvent("Show Ad")
        AppPreferences.setAdsShown(0)
        // Must run last, after the container is cleared, because the card builders only append.
        loadWaterfallAds()
    }

}

/** A waterfall entry as the card reads it: its format as a promotion slot, the AdMob formats being admob. */
private class WaterfallSlot(val type: PromotionType, val adUnitId: String?, val admobName: String?) {
    companion object {
        /** Null for a format no slot shows. */
        fun from(ad: FirebaseAd): WaterfallSlot? {
            val type = when (ad.type) {
                // The four AdMob formats all become admob; loadWaterfallAds then decides through
                // isNativeAdUnit whether the unit gets the native card.
                AdFormat.native, AdFormat.rewarded, AdFormat.interstitial, AdFormat.rewarded_interstitial -> PromotionType.admob
                else -> PromotionType.entries.firstOrNull { it.name == ad.type.name } ?: return null
            }
            // Any other format maps to the PromotionType whose enum name matches its own, for
            // example a format named widget becomes PromotionType.widget; with no matching name,
            // from returns null and the entry is skipped.
            return WaterfallSlot(type, ad.adUnitId, ad.admobName)
        }
    }
}

// The one-view forms of com.velmerel.utils.show / hide this file calls.
private fun show(view: View) = view.show()

private fun hide(view: View) = view.hide()
