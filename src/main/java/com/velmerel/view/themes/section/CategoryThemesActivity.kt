/*
 * Shows the themes of one section, lets the user pick one and hands the pick back to the calling
 * screen as an activity result. The view model's state flow fills the title and list. Each
 * Selected event from the adapter goes to selectTheme, which leads to one of these: the premium
 * screen, a video asset download, a direct return, or an ad or promotion step, based on premium
 * status and a selection counter. Choices are returned by returnResult or finishWithResult, which
 * put the theme and section into the result intent before closing.
 */
package com.velmerel.view.themes.section

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import bh.ThemesAdapter
import bh.ThemesState
import bh.ThemesViewModel

import cf.IntentKeys
import cf.ThemeDownloadUtils
import cf.handleBackPress
import cf.handleCloseClick
import app.feed3.launchIntent
import app.utils.logDebug
import app.utils.logError

import com.velmerel.background.BackgroundProgressFragment
import com.velmerel.model.BackgroundType
import com.velmerel.model.Theme
import com.velmerel.model.isAnimated
import com.velmerel.utils.bindToLifecycle
import com.velmerel.view.premium.PremiumActivity
import com.velmerel.view.themes.ThemeContext

import com.velmerel.managers.Analytics
import managers.AppPreferences
import ie.Dialogs
import ie.DownloadAppClickHandler

import kotlinx.coroutines.launch

import pd.AdAnalytics
import pd.PromotionSettings
import pd.RewardedAdListener
import pd.completeReward
import pd.haveFullscreen
import pd.haveRewarded
import pd.rewardUser
import pd.showRewardedAd

import pg.ThemeEvent

import yd.ActivityThemesBinding

import app.transition.BaseActivity

class CategoryThemesActivity : BaseActivity(), RewardedAdListener {

    private val binding by lazy { ActivityThemesBinding.inflate(layoutInflater) }
    private val viewModel: ThemesViewModel by viewModels()

    /**
     * themePosition and sectionSize are set from each Selected event and reach the result only
     * when both are non-null.
     */
    private var sectionName: String? = null
    private var themePosition: Int? = null
    private var sectionSize: Int? = null

    private var dialog: AppCompatDialog? = null

    /**
     * Lazy because it captures sectionName, which onCreate reads from the intent before first
     * touching the adapter. Events other than Selected are ignored.
     */
    private val adapter by lazy {
        ThemesAdapter(sectionName) {
            if (it is ThemeEvent.Selected) {
                setThemePosition(it.position)
                setSectionSize(it.sectionSize)
                selectTheme(it.theme)
            }
        }
    }

    /**
     * Kept so the promotion path, which finishes from a dialog callback, still has the chosen
     * theme to return.
     */
    private var selectedTheme: Theme? = null

    /**
     * Registered at construction, since AndroidX requires result launchers to be registered before
     * the activity is started. On RESULT_OK from the launched screen the view model refreshes its
     * state instead of closing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                viewModel.refresh()
            }
        }

    fun setThemePosition(themePosition: Int?) {
        this.themePosition = themePosition
    }

    fun setSectionSize(sectionSize: Int?) {
        this.sectionSize = sectionSize
    }

    /**
     * Example: a pick at position 3 of a 12-theme section yields theme_position=3 and
     * section_size=12. If either value is null, neither extra is written.
     */
    private fun returnResult(result: Theme?) {
        val intent = Intent().apply {
            putExtra("result", result)
            putExtra("section", viewModel.state.value.section)
            themePosition?.let { position ->
                sectionSize?.let { size ->
                    putExtra("theme_position", position)
                    putExtra("section_size", size)
                }
            }
        }
        setResult(RESULT_OK, intent)
        finishScreen()
    }

    /**
     * Unlike returnResult, this takes the theme from the view model state and never adds position
     * extras.
     */
    fun finishWithResult() {
        val intent = Intent().apply {
            putExtra("result", viewModel.state.value.theme)
            putExtra("section", viewModel.state.value.section)
        }
        setResult(RESULT_OK, intent)
        finishScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        sectionName = intent.getStringExtra("section")

        // Logs only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            Analytics.logEvent(
                "View all themes",
                mapOf(
                    "Category" to intent.getStringExtra("section"),
                    "Context" to intent.getSerializableExtra("type") as ThemeContext,
                )
            )
        }

        binding.themeList.adapter = adapter
        binding.themeList.bindToLifecycle(lifecycle, binding.linearDivider)
        binding.buttonClose.setOnClickListener {
            onCloseClick(it)
        }

        // Collects while at least CREATED, so updates keep arriving while stopped. Collection is
        // cancelled on destroy.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect {
                    onStateChanged(it)
                }
            }
        }

        // This callback replaces the default back behaviour, so closing here goes through
        // closeScreen.
        onBackPressedDispatcher.addCallback {
            this@CategoryThemesActivity.handleBackPress()
            closeScreen()
        }

        // Results posted under this key are delivered while this activity is at least started. The
        // asset download fragment is shown from selectTheme.
        supportFragmentManager.setFragmentResultListener(
            "theme-assets-download",
            this
        ) { requestKey, bundle ->
            onThemeAssetsResult(requestKey, bundle)
        }
    }

    /**
     * Uses the typed getParcelable on API 33 and above, and the untyped call with a safe cast
     * below that. A missing or non-Theme value gives null, and the screen still finishes with that
     * null result.
     */
    private fun onThemeAssetsResult(key: String, bundle: Bundle) {
        val theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("theme", Theme::class.java)
        } else {
            bundle.getParcelable<Parcelable>("theme") as? Theme
        }
        returnResult(theme)
    }

    private fun onCloseClick(view: View) {
        handleCloseClick()
        closeScreen()
    }

    /**
     * An error closes the screen without setting a result, so the caller gets whatever was set
     * earlier, by default RESULT_CANCELED.
     */
    private fun onStateChanged(state: ThemesState) {
        state.error?.let {
            logError(it)
            finish()
            return
        }

        with(binding) {
            textTitle.text = state.title?.titleLanguage
            adapter.submitList(state.themes)
        }
    }

    private fun onDownloadApp(product: String) {
        handleDownloadAction(product)
    }

    private fun selectTheme(theme: Theme) {
        viewModel.select(theme)

        selectedTheme = theme

        // An animated theme without premium goes to the premium screen. Coming back with RESULT_OK
        // only refreshes the list; no theme is returned.
        if (theme.isAnimated && !AppPreferences.hasPremiumSync()) {
            Intent(this, PremiumActivity::class.java).also {
                it.putExtra(IntentKeys.ORIGIN, "Theme")
                it.putExtra(IntentKeys.ORIGIN, "Animated")
                resultLauncher.launchIntent(this, it)
            }
        } else {
            // A video background whose assets are not yet on the device opens the download
            // fragment. Its result comes back through onThemeAssetsResult.
            if (theme.backgroundTheme?.type == BackgroundType.video &&
                !ThemeDownloadUtils.areAssetsDownloaded(theme, this)
            ) {
                BackgroundProgressFragment.factory(
                    theme
                ).show(
                    supportFragmentManager,
                    "download-theme"
                )
            } else {
                if (AppPreferences.hasPremiumSync()) {
                    returnResult(theme)
                } else {
                    // The counter goes up once per non-premium selection that reaches this branch.
                    // Example: adFrequency 3 and a stored count of 2 becomes 3, so the reward
                    // dialog shows if the waterfall has a fullscreen ad.
                    val rewardsHelper = AppPreferences
                    val themeSessionCount: Int = rewardsHelper.getReward()
                    rewardsHelper.setReward(themeSessionCount + 1)

                    when {
                        rewardsHelper.settings.themes.waterfall.haveFullscreen() &&
                                rewardsHelper.getReward() >= rewardsHelper.settings.themes.adFrequency -> {
                            dialog = Dialogs.showRewardDialog(this, "Ad Rewarded Themes") { action, origin ->
                                handleAction(action, origin)
                            }
                        }

                        // With no fullscreen ad due, an available rewarded ad lets the user be
                        // rewarded directly.
                        rewardsHelper.settings.themes.waterfall.haveRewarded(this) -> {
                            logDebug("AdsManager", "No Themes ad available, but user reward candidate")
                            AdAnalytics.logRewardCandidate("Ad Rewarded Themes")
                            rewardUser(this)
                        }

                        else -> {
                            handleRewardFlow()
                        }
                    }
                }
            }
        }
    }

    /**
     * The rewarded flag is not read here; completion depends only on the ad unit id.
     */
    override fun onRewardedAdResult(rewarded: Boolean, adUnitId: String) {
        completeReward(this, adUnitId)
    }

    /**
     * Promotion types other than 0 and 1 show nothing and leave the screen open.
     */
    fun handleRewardFlow() {
        when (PromotionSettings.promotionType(this)) {
            0 -> Dialogs.showDownloadAppPromotion(this) { downloadAppClick ->
                onDownloadApp(downloadAppClick)
            }

            1 -> Dialogs.showAppPromotion(this, "com.velmerel.motivation", null) { downloadAppClick, _ ->
                onDownloadApp(downloadAppClick)
            }
        }
    }

    /**
     * Both branches return selectedTheme. A non-empty product is first passed to the download
     * click handler.
     */
    private fun handleDownloadAction(product: String) {
        if (product.isNotEmpty()) {
            DownloadAppClickHandler.handle(product, this)
            returnResult(selectedTheme)
        } else {
            returnResult(selectedTheme)
        }
    }

    /**
     * "premium" opens the premium screen with the view model's theme and dismisses the reward
     * dialog unless the activity is finishing. "watch" starts a rewarded ad, whose outcome arrives
     * in onRewardedAdResult. Any other type does nothing.
     */
    private fun handleAction(type: String, origin: String) {
        if (type == "premium") {
            Intent(this, PremiumActivity::class.java).also {
                it.putExtra(IntentKeys.ORIGIN, origin)
                it.putExtra(IntentKeys.THEME, viewModel.state.value.theme)
                resultLauncher.launch(it)
            }
            if (!isFinishing) {
                dialog?.dismiss()
            }
        } else if (type == "watch") {
            showRewardedAd(this, this)
        }
    }

    /** Closes the screen with the exit animation of the way it was opened. */
    private fun finishScreen() = closeScreen()

    companion object
}
