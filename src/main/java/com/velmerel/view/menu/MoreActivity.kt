/*
 * Runs a menu whose rows open favorites, search, history, settings, collections, widgets,
 * reminders, app icon and the premium paywall, logging an analytics event for each tap. A single
 * navigationEnabled flag blocks repeated taps on the paywall, favorites, history and settings
 * entries until onResume or onActivityResult sets it back. Results from the paywall and settings
 * are passed on to this screen's caller before it closes. refreshPremiumState keeps the favorites
 * title and premium prompts current on create, on resume and after settings returns.
 */
package com.velmerel.view.menu

import app.utils.getDirectionalDimensions
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import helpers.Favorites
import com.velmerel.managers.PremiumIntents as NavigationUtils
import cf.PremiumUtils
import com.velmerel.facts.R
import com.velmerel.utils.show
import com.velmerel.utils.hide
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.favorites.FavoritesActivity
import com.velmerel.view.menu.own.OwnActivity
import com.velmerel.view.menu.past.PastQuotesActivity
import com.velmerel.view.menu.reminders.RoutinesActivity
import com.velmerel.view.menu.search.SearchActivity
import com.velmerel.view.widget.WidgetsActivity
import app.transition.BaseActivity
import nf.ActivityUtils
import nf.IntentExtras
import com.velmerel.cheerleader.databinding.ActivityMoreBinding

class MoreActivity : BaseActivity() {

  private lateinit var binding: ActivityMoreBinding
  /**
   * Guarded launches set this to false, so a second tap before the new screen takes over does
   * nothing. Each guarded path depends on onResume or onActivityResult to set it back to true,
   * otherwise those rows stay unresponsive.
   */
  private var navigationEnabled = true

  private fun launchPremiumPaywall() {
    if (navigationEnabled) {
      navigationEnabled = false
      Analytics.logEvent("More - Go Premium Header")

      // Request code 2 routes the paywall's outcome to onActivityResult. There, RESULT_OK hides
      // both premium prompts and closes this menu with RESULT_OK.
      startActivityForResult(
        NavigationUtils.createPremiumIntent(this).apply {
          putExtra(IntentExtras.SOURCE, "Button Settings")
        },
        2
      )

      // Slides the paywall up from the bottom, instead of using the horizontal transition from
      // animateForward.
      overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }
  }

  private fun refreshPremiumState() {
    // With zero favorites, the title keeps whatever text it already has. onActivityResult, by
    // contrast, writes the counter title for any count.
    if (Favorites.getFavoritesCount() > 0) {
      binding.relativeFavorites.title = (getString(
        R.string.favorites_title_counter,
        getString(R.string.profile_settings_cell_favorites),
        Favorites.getFavoritesCount()
      ))
    }

    // For premium users both upgrade prompts are hidden. Otherwise only the linearGoPremium banner
    // is made visible.
    if (PremiumUtils.isPremium()) {
      binding.btnGoPremium.hide()
      binding.layoutGoPremium.linearGoPremium.hide()
    } else {
      binding.layoutGoPremium.linearGoPremium.show()
    }
  }

  private fun setupClickListeners() {
    onBackPressedDispatcher.addCallback {
      ActivityUtils.handleBackPressed(this@MoreActivity)
      closeMenu()
    }

    binding.btnClose.setOnClickListener {
      ActivityUtils.handleClosePressed(this)
      closeMenu()
    }

    binding.relativeFavorites.setOnClickListener {
      if (navigationEnabled) {
        navigationEnabled = false
        Analytics.logEvent("More - Favorites")
        startActivityForResult(Intent(this, FavoritesActivity::class.java), 3)
        animateForward()
      }
    }

    binding.relativeSearch.setOnClickListener {
      Analytics.logEvent("More - Search")
      startActivity(Intent(this, SearchActivity::class.java))
      animateForward()
    }

    binding.btnGoPremium.setOnClickListener {
      launchPremiumPaywall()
    }

    binding.relativeOwn.setOnClickListener {
      Analytics.logEvent("More - Add Your Own")
      startActivity(Intent(this, OwnActivity::class.java))
      animateForward()
    }

    // Shows the divider only while the content is scrolled off the top. For example, scrollY 0
    // hides it and scrollY 12 shows it.
    binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
      if (binding.scrollView.scrollY == 0) {
        binding.viewDivider.visibility = View.GONE
      } else {
        binding.viewDivider.visibility = View.VISIBLE
      }
    }

    // This launch uses plain startActivity, so onActivityResult never fires for it. The flag is
    // restored by onResume when the menu comes back to the foreground.
    binding.relativeHistory.setOnClickListener {
      if (navigationEnabled) {
        navigationEnabled = false
        Analytics.logEvent("More - History")
        startActivity(Intent(this, PastQuotesActivity::class.java))
        animateForward()
      }
    }

    binding.relativeSettings.setOnClickListener {
      if (navigationEnabled) {
        navigationEnabled = false
        Analytics.logEvent("More - Settings")
        startActivityForResult(Intent(this, SettingsActivity::class.java), 4)
        animateForward()
      }
    }

    binding.relativeCollections.setOnClickListener {
      Analytics.logEvent("More - Collections")
      startActivity(Intent(this, CollectionsActivity::class.java))
      animateForward()
    }

    binding.relativeWidgets.setOnClickListener {
      Analytics.logEvent("More - Widgets")
      startActivity(Intent(this, WidgetsActivity::class.java))
      animateForward()
    }

    binding.relativeReminders.setOnClickListener {
      Analytics.logEvent("More - Reminders")
      startActivity(Intent(this,RoutinesActivity::class.java))
      animateForward()
    }

    binding.relativeAppIcon.setOnClickListener {
      Analytics.logEvent("More - App Icon")
      startActivity(Intent(this, AppIconActivity::class.java))
      animateForward()
    }

    binding.layoutGoPremium.linearGoPremium.setOnClickListener {
      launchPremiumPaywall()
    }
  }

  /**
   * The flag is reset first, so any return re-enables navigation. The outer branch selects on
   * resultCode and the inner one on requestCode. For example, settings (4) returning RESULT_OK
   * refreshes the screen, passes change_mode=true back and closes. Favorites (3) returning
   * RESULT_OK matches no inner case, so only the favorites title below is updated.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    navigationEnabled = true
    when (resultCode) {
      RESULT_OK -> {
        when (requestCode) {
          1 -> {
            setResult(Activity.RESULT_OK, Intent())
            finishWithResult()
          }
          2 -> {
            binding.btnGoPremium.hide()

            binding.layoutGoPremium.linearGoPremium.hide()

            setResult(Activity.RESULT_OK, Intent())
            finishWithResult()
          }
          4 -> {
            refreshPremiumState()
            setResult(Activity.RESULT_OK, Intent().apply {
              putExtra("change_mode", true)
            })
            finishWithResult()
          }
        }
      }
      // Result code 5 from any request is passed unchanged to this screen's caller, and then this
      // menu closes too.
      5 -> {
        setResult(5, Intent())
        finishWithResult()
      }
    }

    // Unlike refreshPremiumState, this writes the counter title even when the count is 0, for
    // example producing the favorites label with 0.
    binding.relativeFavorites.title = (getString(R.string.favorites_title_counter, getString(R.string.profile_settings_cell_favorites), Favorites.getFavoritesCount()))
  }

  /** Leaves the menu without a result, with the screen's closing transition. */
  private fun closeMenu() {
    closeScreen(this)
  }

  /** Leaves the menu after the result was set, with the screen's closing transition. */
  private fun finishWithResult() {
    closeScreen(this)
  }

  /**
   * Makes the app icon row visible. It is called on create and again on every resume.
   */
  private fun showBanner() {
    binding.relativeAppIcon.visibility = View.VISIBLE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityMoreBinding.inflate(layoutInflater)
    setContentView(binding.root)

    Analytics.logEvent("More View")

    setupClickListeners()
    showBanner()
    refreshPremiumState()
  }

  override fun onResume() {
    super.onResume()
    navigationEnabled = true
    showBanner()
    refreshPremiumState()
  }

    /** Plays the app's horizontal opening animation for the screen just started from here. */
    @Suppress("DEPRECATION")
    private fun animateForward() {
        // overridePendingTransition applies to the activity start just made, so this must run
        // right after startActivity. The enter and exit animations are destructured from the pair
        // that getDirectionalDimensions returns.
        val (enter, exit) = getDirectionalDimensions()
        overridePendingTransition(enter, exit)
    }
}
