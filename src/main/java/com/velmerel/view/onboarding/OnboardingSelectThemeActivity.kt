/*
 * Lets the user pick a theme during onboarding from a list that ThemeRepository supplies. The
 * activity itself is the (Theme, Int) callback handed to ThemesAdapter, so taps arrive in invoke.
 * There, each pick is saved to the repository right away, and the old and new rows are refreshed.
 * Continue logs the last pick and opens the tags screen. Back hands navigation to ActivityUtils
 * and then finishes.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.utils.ActivityUtils
import com.velmerel.model.Theme
import com.velmerel.utils.fadeView
import com.velmerel.view.themes.adapters.ThemesAdapter
import com.velmerel.managers.Analytics
import app.themes2.ThemeRepository
import app.transition.BaseActivity
import databinding.ActivityOnboardingSelectThemeBinding

/**
 * Implementing the function type lets `this` be passed directly as the adapter's selection
 * callback.
 */
class OnboardingSelectThemeActivity : BaseActivity(), (Theme, Int) -> Unit {

    private val binding by lazy { ActivityOnboardingSelectThemeBinding.inflate(layoutInflater) }
    private lateinit var themesAdapter: ThemesAdapter
    private val themes = mutableListOf<Theme>()
    /**
     * Until the user taps a row, Continue reports this initial theme.
     */
    private var selectedTheme: Theme = ThemeRepository.initialTheme()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.trackEvent("Onboarding Theme - Viewed")
        setupScreen()
        handleUserInteraction()
        setupListeners()
        configureBackground()
        setupThemesList()
        animateViews()
    }

    private fun setupThemesList() {
        // Clearing first keeps the list from holding duplicates if setup runs again. The adapter
        // receives the same list instance.
        themes.clear()
        themes.addAll(ThemeRepository.getThemes())

        themesAdapter = ThemesAdapter(this)
        binding.listThemes.apply {
            adapter = themesAdapter
        }

        themesAdapter.setItems(themes)
    }

    private fun configureBackground() {
        binding.backgroundImage.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun setupListeners() {
        // Replaces the default back handling. Without the finish() call, this screen would stay on
        // the back stack behind the previous one.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.navigateBack(this@OnboardingSelectThemeActivity)
            finish()
        }

        binding.btnContinue.setOnClickListener { onContinueClicked(it) }
    }

    private fun onContinueClicked(view: View) {
        Analytics.logEvent(
            event = "Onboarding Theme - Continue Button Tapped",
            params = mapOf(
                "Theme" to selectedTheme.name,
                "Position" to themes.indexOf(selectedTheme),
            )
        )

        startActivity(Intent(this, OnBoardingTagsActivity::class.java))
        applyTransition()
        finish()
    }

    fun animateViews() {
        binding.txtTitle.fadeView(duration = 800, startDelay = 500)
        binding.listThemes.fadeView(duration = 600, startDelay = 1400)
        binding.btnContinue.fadeView(duration = 600, startDelay = 2000)
    }

    override fun invoke(selectedTheme: Theme, themePosition: Int) {
        Analytics.logEvent(
            event = "Onboarding Theme - Theme Option Selected",
            params = mapOf(
                "Theme" to selectedTheme.name,
                "Position" to themes.indexOf(selectedTheme),
            )
        )
        // The old row is found by name before saveTheme runs. After the save, currentTheme() would
        // already return the new pick.
        val oldThemePosition = themes.indexOfFirst { it.name == ThemeRepository.currentTheme().name }
        ThemeRepository.saveTheme(selectedTheme)
        this.selectedTheme = selectedTheme

        // For example, if the current theme sits at row 2 and row 5 is tapped, rows 2 and 5 rebind
        // with the "selection" payload for a partial update. Tapping row 2 again changes nothing.
        if (oldThemePosition != themePosition) {
            themesAdapter.notifyItemChanged(oldThemePosition, "selection")
            themesAdapter.notifyItemChanged(themePosition, "selection")
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        handleUserInteraction()
    }
}
