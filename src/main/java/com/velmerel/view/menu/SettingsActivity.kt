/*
 * Builds the settings menu: onCreate inflates the binding, adjusts row titles and visibility, then
 * attaches a handler to every row. Handlers open inner screens with the shared slide animation,
 * open external links or the store page, send feedback email, or start the in-app review flow. The
 * language, mode, tags, gender identity and mute-word screens are started for a result and guarded
 * by canNavigate, which blocks a second launch until onActivityResult sets it back. A RESULT_OK
 * from the language or mode screen, or a result code of 5 from any child, closes this screen and
 * passes a result back to its caller.
 */
package com.velmerel.view.menu

import app.utils.getDirectionalDimensions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.PremiumUtils
import cf.ShareHelper
import cf.ViewUtils
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.velmerel.facts.R
import com.velmerel.utils.show
import com.velmerel.view.menu.language.LanguageActivity
import com.velmerel.view.menu.mode.ModeActivity
import com.velmerel.view.menu.mute.MuteWordActivity
import com.velmerel.view.menu.name.AddNameActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.menu.tags.TagsPreferenceActivity
import com.velmerel.view.sounds.SoundSettingsActivity
import app.transition.BaseActivity
import nf.ActivityLauncher
import nf.ActivityUtils
import nf.DeviceInfo
import com.velmerel.cheerleader.databinding.ActivitySettingsBinding

class SettingsActivity : BaseActivity() {
    /**
     * Cleared when a result-returning screen is launched and set back to true in onActivityResult,
     * so quick double taps start only one such screen. Only the language, mode, tags, gender
     * identity and mute-word handlers check it.
     */
    private var canNavigate = true
    private lateinit var binding: ActivitySettingsBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Analytics.logEvent("Settings View")

        setupPremiumSection()

        // Must run after setupPremiumSection, so the listeners set here replace the one that
        // method puts on the FAQ row.
        setupClickListeners()

        updateShareVisibility()
    }

    private fun onCloseClick(ignoredView: View) {
        ActivityUtils.handleCloseTapped(this)
        closeScreen(this@SettingsActivity)
    }

    private fun onPremiumClick(ignoredView: View) {
        // Once the review flag is set, taps go straight to the store page; before that, the in-app
        // review is tried, and its completion or the store fallback sets the flag.
        if (PremiumUtils.isReviewRequested()) {
            openStoreListing()
        } else {
            requestReview()
        }
    }

    private fun onEmailClick(ignoredView: View) {
        sendFeedbackEmail()
    }

    private fun onFaqClick(ignoredView: View) {
        Analytics.logEvent("Settings - FAQ")
        val intent = Intent(
            this,
            FaqActivity::class.java
        )
        startActivity(intent)
        applyScreenTransition()
    }

    private fun onManagePremiumClick(ignoredView: View) {
        // The subscription screen opens only when ActivityLauncher reports the store as available;
        // otherwise a short toast explains why nothing opened.
        if (ActivityLauncher.isStoreAvailable(this)) {
            Analytics.logEvent("Settings - Manage Premium")
            val intent = Intent(
                this,
                ManageSubscriptionActivity::class.java
            )
            startActivity(intent)
            applyScreenTransition()
        } else {
            Toast.makeText(
                this,
                getString(R.string.premium_subscription_store_not_available_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openUrl(url: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    }

    /**
     * The share row's title is formatted with the app name. The language and name rows are always
     * hidden. The tags row shows only when the current language code supports tags. The contact
     * row is made visible only for premium users; otherwise it keeps the visibility set in the
     * layout.
     */
    private fun updateShareVisibility() {
        Analytics.logEvent("Shared")
        binding.run {
            relativeShare.title = getString(R.string.share, getString(R.string.app_name))
            relativeLanguage.visibility = View.GONE
            relativeName.visibility = View.GONE
            if (ViewUtils.isTagsSupported(PremiumUtils.getLanguageCode())) {
                relativeTags.visibility = View.VISIBLE
            } else {
                relativeTags.visibility = View.GONE
            }

            if (PremiumUtils.isPremium()) {
                relativeContact.visibility = View.VISIBLE
            }
        }
    }

    private fun setupPremiumSection() {
        val country = PremiumUtils.getLanguageCode()

        // A prefix check, so both "en" and a regional code such as "en-GB" show the vote row; any
        // other code leaves it as the layout defines it.
        if (country.startsWith("en")) {
            binding.relativeVote.show()
        }

        val linkText = if (PremiumUtils.isPremium()) {
            getString(R.string.manage_premium)
        } else {
            getString(R.string.manage_premium)
        }

        binding.relativeManagePremium.title = linkText
        // Placeholder listener, replaced in setupClickListeners
        binding.relativeFaq.setOnClickListener(::onNoopClick)
    }

    private fun onNoopClick(ignoredView: View) {}

    /**
     * requestReviewFlow completes asynchronously, so launching the review happens in its
     * completion listener rather than here. If creating or requesting the flow throws
     * ActivityNotFoundException, the store page opens instead.
     */
    private fun requestReview() {
        Analytics.logEvent("Settings - Review")
        try {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { reviewInformationTask ->
                launchReviewFlow(
                    manager,
                    reviewInformationTask
                )
            }
        } catch (e: ActivityNotFoundException) {
            openStoreListing()
        }
    }

    private fun launchReviewFlow(manager: ReviewManager, task: Task<ReviewInfo>) {
        // A failed request ends here with no fallback, so the user sees nothing after the tap.
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = manager.launchReviewFlow(this, reviewInfo)
            flow.addOnCompleteListener { onReviewFinished(it) }
        }
    }

    /**
     * The task's outcome is not read. On the first completion the flag is still unset, so only the
     * flag is stored. The store page opens only if the flag was already set before this review
     * finished.
     */
    private fun onReviewFinished(ignoredTask: Task<Void>) {
        if (PremiumUtils.isReviewRequested())
            openStoreListing()

        PremiumUtils.setReviewRequested()
    }

    /**
     * Sets the review flag before launching, so later Premium taps skip the in-app review even if
     * this launch falls back to the browser.
     */
    private fun openStoreListing() {
        try {
            PremiumUtils.setReviewRequested()
            val uri = Uri.parse("market://details?id=com.velmerel.facts")
            val marketIntent = Intent(Intent.ACTION_VIEW, uri)
            marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Throws ActivityNotFoundException when nothing handles the market: scheme; the catch
            // then opens the same listing as a web page.
            startActivity(marketIntent)
        } catch (ignored: ActivityNotFoundException) {
            // Open stores URL if play store is not installed
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.velmerel.facts")
                )
            )
        }
    }

    /**
     * Uses ACTION_SENDTO with a mailto: URI, so only apps that handle that scheme are offered. The
     * chooser lets the user pick one. The subject and device summary are URI-encoded. The body
     * leaves empty lines before the summary so the user can type above it.
     */
    private fun sendFeedbackEmail() {
        Analytics.logEvent("Settings - Email")
        val subject = getString(R.string.feedback) + " " + getString(R.string.app_name) + " (Android app)"
        val deviceInfo = DeviceInfo.getSummary()

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse(
                "mailto:" + getString(R.string.contact_email) + "?subject=" + Uri.encode(subject)
                    + "&body=" + "\n\n\n" + Uri.encode(deviceInfo) + "\n"
            )
        }
        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.send_email)
            )
        )
    }

    private fun setupClickListeners() {
        // This enabled callback takes over the system back press, so back always goes through
        // ActivityUtils and closeScreen instead of a plain finish.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.handleBackPressed(this@SettingsActivity)
            closeScreen(this@SettingsActivity)
        }

        binding.run {
            buttonClose.setOnClickListener(::onCloseClick)
            relativeRate.setOnClickListener(::onPremiumClick)
            relativeContact.setOnClickListener(::onEmailClick)
            relativeFaq.setOnClickListener(::onFaqClick)
            relativeManagePremium.setOnClickListener(::onManagePremiumClick)
            relativeFacebook.setOnClickListener(::onFacebookClick)
            relativeInstagram.setOnClickListener(::onInstagramClick)
            relativeTiktok.setOnClickListener(::onTikTokClick)
            relativePinterest.setOnClickListener(::onPinterestClick)
            relativeTwitter.setOnClickListener(::onTwitterClick)
            relativeName.setOnClickListener(::onEditNameClick)
            relativeLanguage.setOnClickListener(::onLanguageClick)
            relativeMode.setOnClickListener(::onModeClick)
            relativeTags.setOnClickListener(::onTagsClick)
            relativeGenderIdentity.setOnClickListener(::onGenderIdentityClick)
            relativeMuteWords.setOnClickListener(::onMuteWordClick)
            relativePrivacyPolicy.setOnClickListener(::onPrivacyPolicyClick)
            relativeTerms.setOnClickListener(::onTermsClick)
            relativeMonkeyTaps.setOnClickListener(::onMonkeyTapsClick)
            relativeShare.setOnClickListener(::onShareAppClick)
            relativeVote.setOnClickListener(::onVoteClick)
            relativeSounds.setOnClickListener(::onSoundsClick)
        }
    }

    private fun onFacebookClick(ignoredView: View) {
        Analytics.logEvent("Follow - Facebook")
        openUrl(getString(R.string.facebook_url))
    }

    private fun onInstagramClick(ignoredView: View) {
        Analytics.logEvent("Follow - Instagram")
        // setPackage limits the intent to the social app itself. When that app is not installed,
        // startActivity throws, and the catch opens the account page through openUrl.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/_u/" + getString(R.string.instagram_app_id))
                ).setPackage("com.instagram.android")
            )
        } catch (e: Exception) {
            openUrl(getString(R.string.instagram_account))
        }
    }

    private fun onTikTokClick(ignoredView: View) {
        Analytics.logEvent("Follow - TikTok")
        // Any exception from startActivity, including having no handler for the URI, falls back to
        // opening the account link.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("www.tiktok.com/" + getString(R.string.tiktok_app_id))
                )
            )
        } catch (e: Exception) {
            openUrl(getString(R.string.tiktok_account))
        }
    }

    private fun onPinterestClick(ignoredView: View) {
        Analytics.logEvent("Follow - Pinterest")
        // The pinterest: scheme needs the app to be installed; without it startActivity throws and
        // the web account link is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("pinterest://www.pinterest.com/" + getString(R.string.pinterest_app_id))
                )
            )
        } catch (e: Exception) {
            openUrl(getString(R.string.pinterest_account))
        }
    }

    private fun onTwitterClick(ignoredView: View) {
        Analytics.logEvent("Follow - Twitter")
        // The twitter: scheme needs an installed app that handles it; without one the catch opens
        // the account link in a browser.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?user_id=" + getString(R.string.twitter_app_id))
                )
            )
        } catch (e: Exception) {
            openUrl(getString(R.string.twitter_account))
        }
    }

    private fun onEditNameClick(ignoredView: View) {
        Analytics.logEvent("Settings Screen - Edit Name Cell Tapped")
        val intent = Intent(
            this,
            AddNameActivity::class.java
        )
        startActivity(intent)
        applyScreenTransition()
    }

    private fun onLanguageClick(ignoredView: View) {
        Analytics.logEvent("Settings - Language")
        // Request code 1; a RESULT_OK for it makes onActivityResult close this screen as well.
        if (canNavigate) {
            canNavigate = false
            val intent = Intent(
                this,
                LanguageActivity::class.java
            )

            startActivityForResult(intent, 1)
            applyScreenTransition()
        }
    }

    private fun onModeClick(ignoredView: View) {
        if (canNavigate) {
            canNavigate = false
            val intent = Intent(
                this,
                ModeActivity::class.java
            )

            // Request code 4; a RESULT_OK for it closes this screen with the change_mode extra
            // set.
            startActivityForResult(intent, 4)
            applyScreenTransition()
        }
    }

    private fun onTagsClick(ignoredView: View) {
        if (canNavigate) {
            canNavigate = false
            val intent = Intent(this, TagsPreferenceActivity::class.java)

            // Request code 6, shared with the gender identity and mute-word screens.
            // onActivityResult has no RESULT_OK branch for 6, so their return only re-enables
            // navigation unless they finish with result code 5.
            startActivityForResult(intent, 6)
            applyScreenTransition()
        }
    }

    private fun onGenderIdentityClick(ignoredView: View) {
        if (canNavigate) {
            canNavigate = false
            val intent = Intent(this, GenderIdentityActivity::class.java)

            startActivityForResult(intent, 6)
            applyScreenTransition()
        }
    }

    private fun onMuteWordClick(ignoredView: View) {
        if (canNavigate) {
            canNavigate = false
            val intent = Intent(this, MuteWordActivity::class.java)

            startActivityForResult(intent, 6)
            applyScreenTransition()
        }
    }

    private fun onPrivacyPolicyClick(ignoredView: View) {
        Analytics.logEvent("Settings - Privacy Policy Touched")
        val url = getString(R.string.privacy_policy_url)
        openUrl(url)
    }

    private fun onTermsClick(ignoredView: View) {
        Analytics.logEvent("Settings - Terms Touched")
        val url = getString(R.string.terms_and_conditions_url)
        openUrl(url)
    }

    private fun onMonkeyTapsClick(ignoredView: View) {
        Analytics.logEvent("Settings - MonkeyTaps")
        val intent = Intent(
            this,
            MonkeyTapsActivity::class.java
        )
        startActivity(intent)
        applyScreenTransition()
    }

    private fun onShareAppClick(ignoredView: View) {
        Analytics.logEvent("Settings - Share this app")
        ShareHelper.shareApp(this)
    }

    private fun onVoteClick(ignoredView: View) {
        Analytics.logEvent("Settings - Vote On Next Features")
        val intent = Intent(this, VoteActivity::class.java)
        startActivity(intent)
        applyScreenTransition()
    }

    private fun onSoundsClick(ignoredView: View) {
        Analytics.logEvent("Settings - Sounds Button Tapped")
        val intent = Intent(
            this,
            SoundSettingsActivity::class.java
        )
        startActivity(intent)
        applyScreenTransition()
    }

    /**
     * Worked case: the mode screen returns RESULT_OK for request 4, so this screen finishes with
     * RESULT_OK and change_mode=true. Any result with code 5 is forwarded as 5. Other pairs, such
     * as RESULT_CANCELED or RESULT_OK for request 6, only re-enable navigation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reset before the checks, because every child's return, even a cancelled one, should
        // unlock the result-returning rows again.
        canNavigate = true
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                1 -> {
                    setResult(RESULT_OK, Intent())
                    finish()
                    // Called after finish, so the pending transition applies to this screen
                    // closing.
                    applyScreenTransition()
                }

                4 -> {
                    val result = Intent()
                    result.putExtra("change_mode", true)
                    setResult(RESULT_OK, result)
                    finish()
                    applyScreenTransition()
                }
            }

            5 -> {
                setResult(5, Intent())
                finish()
                applyScreenTransition()
            }
        }
    }

    /** Plays the app's horizontal opening animation for the screen just started from here. */
    @Suppress("DEPRECATION")
    private fun applyScreenTransition() {
        // Called right after startActivity or finish so the enter and exit animations apply to
        // that screen change.
        val (enter, exit) = getDirectionalDimensions()
        overridePendingTransition(enter, exit)
    }
}
