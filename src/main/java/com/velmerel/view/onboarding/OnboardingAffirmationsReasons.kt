/*
 * Shows the general benefits of affirmations with a Lottie animation and three reason rows, then
 * sends the user to OnBoardingGenderActivity. The view event is logged inside playAnimation, so it
 * fires from onCreate after the window and listeners are set up. Continue opens the gender screen
 * and finishes this one. Back applies the back transition and finishes.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import nf.ActivityUtils
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import ie.LottieUtils
import app.transition.BaseActivity
import databinding.ActivityOnboardingAffirmationsReasonsBinding

class OnboardingAffirmationsReasons : BaseActivity() {
    private val binding by lazy { ActivityOnboardingAffirmationsReasonsBinding.inflate(layoutInflater) }


    /**
     * finish() after starting the gender screen removes this screen, so back from there does not
     * land here.
     */
    private fun openGenderScreen() {
        startActivity(Intent(this, OnBoardingGenderActivity::class.java))
        applyTransition()
        finish()
    }

    private fun playAnimation() {
        Analytics.logEvent("Onboarding Affirmations General Reasons Screen - Viewed")
        LottieUtils.playAnimation(binding.lottieView, "animation_onboarding_benefits")
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnboardingAffirmationsReasons)
            finish()
        }
        // The click handler takes a View only so it can be used as a method reference; the view is
        // not used.
        binding.btnContinue.setOnClickListener(::onContinueClicked)
    }

    private fun onContinueClicked(v: View) {
        openGenderScreen()
    }

    /**
     * The second arguments rise 500, 1400, 2000, 2600, 3200, so the title, the three reason rows
     * and the button fade in one after another. The button comes last.
     */
    fun animateEntrance() {
        with(binding) {
            txtTitle.fadeViewWithDefaults(800L, 500L)
            linearReasonFirst.fadeViewWithDefaults(600L, 1400L)
            linearReasonSecond.fadeViewWithDefaults(600L, 2000L)
            linearReasonThird.fadeViewWithDefaults(600L, 2600L)
            btnContinue.fadeViewWithDefaults(600L, 3200L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupWindow()
        hideSystemBars()
        setupListeners()
        playAnimation()
        animateEntrance()
    }

    /**
     * The system bars are hidden again after any touch.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }
}
