/*
 * Lists four sibling apps as tappable rows and offers a newsletter row, logging an analytics event
 * for the screen view and for each tap. onCreate inflates the binding first, then wires the back,
 * close and newsletter handlers, fills the app list, and finally passes the newsletter and "more"
 * views to adjustVisibility. Back and close both run an ActivityUtils hook before closeScreen ends
 * the screen.
 */
package com.velmerel.view.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import com.velmerel.managers.AppLauncher
import com.velmerel.facts.R
import com.velmerel.model.SecondaryApp
import com.velmerel.utils.adjustVisibility
import app.transition.BaseActivity
import nf.ActivityUtils
import com.velmerel.cheerleader.databinding.ActivityMonkeyTapsBinding
import databinding.SecondaryAppItemBinding

class MonkeyTapsActivity : BaseActivity() {

  private lateinit var binding: ActivityMonkeyTapsBinding

  /**
   * Rebuilds the list from scratch. Removing all views first means a second call replaces the rows
   * instead of appending duplicates. Each row takes its title and icon from one SecondaryApp, and
   * its click handler captures that app's packageName.
   */
  private fun addOtherAppViews() {
    val otherApps = buildSecondaryApps()

    binding.llContainer.removeAllViews()
    otherApps.forEach { secondaryApp ->
      SecondaryAppItemBinding.inflate(layoutInflater).also { itemB ->
        itemB.root.title = secondaryApp.name
        itemB.root.icon = secondaryApp.icon
      }.root.apply {
        setOnClickListener {
          Analytics.logEvent("Studio - Other Apps")
          try {
            // The market scheme needs an installed store app. If no activity can resolve it,
            // startActivity throws ActivityNotFoundException, which is caught below.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${secondaryApp.packageName}")))
          } catch (ex: ActivityNotFoundException) {
            // No store app installed, open the store page in a browser instead
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${secondaryApp.packageName}")))
          }
        }
      }.also {
        binding.llContainer.addView(it)
      }
    }
  }

  /**
   * Returns a new list whose order is the display order used by addOtherAppViews. Names are read
   * with getString at call time, so they follow the current locale.
   */
  private fun buildSecondaryApps(): List<SecondaryApp>  {
    return mutableListOf<SecondaryApp>().apply {
      SecondaryApp(
        getString(R.string.motivation_ad),
        R.drawable.ic_motivation,
        "com.velmerel.motivation"
      ).let {
        add(it)
      }

      SecondaryApp(
        getString(
          R.string.iam_ad
        ),
        R.drawable.ic_iam,
        "com.velmerel.iam"
      ).let {
        add(it)
      }

      SecondaryApp(
        getString(
          R.string.vocabulary_ad
        ),
        R.drawable.ic_vocabulary,
        "com.velmerel.vocabulary"
      ).let {
        add(it)
      }

      SecondaryApp(
        getString(
          R.string.jokes_ad
        ),
        R.drawable.ic_jokes,
        "com.velmerel.jokes"
      ).let {
        add(it)
      }
    }
  }

  private fun setupSettingsViews() {
    arrayOf<View>(
      binding.relativeNewsLetter,
      binding.txtMoreSection
    ).adjustVisibility()
  }

  private fun setupListeners() {
    // Registering this enabled callback takes over the back press, so the screen closes only
    // through finishScreen, after the ActivityUtils hook has run.
    this.onBackPressedDispatcher.addCallback {
      ActivityUtils.handleBackPressed(this@MonkeyTapsActivity)
      finishScreen()
    }

    binding.ivClose.setOnClickListener {
      ActivityUtils.handleClosePressed(this)
      finishScreen()
    }

    // The activity_monkey_taps layout has no Slack row, so only the newsletter row is wired.
    binding.relativeNewsLetter.setOnClickListener {
      Analytics.logEvent("Studio - Newsletter")
      AppLauncher.openUrl(this, "https://newsletter.example/subscribe?u=YOUR_USER_ID&id=YOUR_LIST_ID")
    }
  }

  private fun finishScreen() = closeScreen(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The binding must be assigned before setupListeners and addOtherAppViews run, because both
    // read this lateinit field and would throw if it were unset.
    binding = ActivityMonkeyTapsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    Analytics.logEvent("Studio View")

    setupListeners()
    addOtherAppViews()
    setupSettingsViews()
  }
}
