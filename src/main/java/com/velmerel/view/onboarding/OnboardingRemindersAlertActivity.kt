/*
 * Shows an onboarding prompt about reminders before the theme picker. Continue asks for
 * notification permission where the platform needs it at runtime, and "not ready" skips the
 * request. Every path, including the result of the permission dialog, ends in
 * navigateToThemeSelection. That method opens the theme screen and finishes this one. The rest of
 * the setup styles the window and background and fades the views in one after another.
 */
package com.velmerel.view.onboarding

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import helpers.PermissionHelper
import com.velmerel.facts.R
import com.velmerel.utils.fadeView
import com.velmerel.managers.Analytics
import app.transition.BaseActivity
import databinding.ActivityOnboardingRemindersAlertBinding

class OnboardingRemindersAlertActivity : BaseActivity() {
    /**
     * Registered as a property so that registration happens before the activity starts, which the
     * result API requires. The callback ignores whether permission was granted and moves on either
     * way.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        navigateToThemeSelection()
    }

    private val binding by lazy { ActivityOnboardingRemindersAlertBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.trackEvent("Onboarding Reminders Alert - Viewed")
        setupScreen()
        handleUserInteraction()

        setupClickListeners()
        configureBackground()

        window.apply {
            // This flag must be set for the statusBarColor assignment below to take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingRemindersAlertActivity, R.color.white)
        }

        animateViews()
    }

    private fun setupClickListeners() {
        binding.btnContinue.setOnClickListener { onContinueClicked(it) }
        binding.txtNotReady.setOnClickListener { onNotNowClicked(it) }
    }

    private fun onContinueClicked(view: View) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 onward. On older devices,
        // the flow goes straight to the next screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If permission is already granted, the dialog is skipped.
            if (PermissionHelper.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                navigateToThemeSelection()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            navigateToThemeSelection()
        }
    }

    private fun onNotNowClicked(view: View) {
        navigateToThemeSelection()
    }

    private fun navigateToThemeSelection() {
        startActivity(Intent(this, OnboardingSelectThemeActivity::class.java))
        applyTransition()
        finish()
    }

    private fun configureBackground() {
        // FrameLayout.LayoutParams match a FrameLayout parent. The image is stretched to fill it,
        // and CENTER_CROP scales it without distortion, cropping the edges.
        binding.backgroundImage.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun animateViews() {
        // The start delays of 500, 1400, 2000 and 2600 ms reveal the title, message, button and
        // skip link in that order.
        binding.txtTitle.fadeView(duration = 800, startDelay = 500)
        binding.txtMessage.fadeView(duration = 600, startDelay = 1400)
        binding.btnContinue.fadeView(duration = 600, startDelay = 2000)
        binding.txtNotReady.fadeView(duration = 600, startDelay = 2600)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Passes every touch or key event on to the base class's interaction handling.
        handleUserInteraction()
    }
}
