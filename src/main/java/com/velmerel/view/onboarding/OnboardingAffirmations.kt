/*
 * Asks the user how familiar they are with affirmations and moves on to
 * OnboardingAffirmationsReasons once they pick one of three buttons. onCreate inflates the layout,
 * logs a view event and prepares the window. It then wires the listeners, fills the title and
 * animation, and fades the views in. Each button funnels into one handler that logs the chosen
 * label and replaces this screen with the next one.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import nf.ActivityUtils
import com.velmerel.facts.R
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import ie.LottieUtils
import ie.MotivationManager
import app.transition.BaseActivity
import databinding.ActivityOnboardingAffirmationsBinding

class OnboardingAffirmations : BaseActivity() {
    /**
     * Inflated lazily; the first access is setContentView in onCreate, so every later use of
     * binding refers to the views already on screen.
     */
    private val binding by lazy { ActivityOnboardingAffirmationsBinding.inflate(layoutInflater) }


    /**
     * Shared by all three buttons; list is the fixed label sent as the analytics property, for
     * example "Occasionally". finish() after startActivity keeps this screen from staying beneath
     * the next one.
     */
    private fun onListSelected(list: String) {
        Analytics.logEventWithProperty(
            "Onboarding Affirmations Screen - List Selected",
            "Affirmations knowledge" to list
        )
        startActivity(Intent(this, OnboardingAffirmationsReasons::class.java))
        applyTransition()
        finish()
    }

    private fun bindContent() {
        // The personalised title replaces the layout text only when a user name exists; otherwise
        // the layout's own title stays.
        MotivationManager.getUserName()?.let {
            binding.txtTitle.text =
                getString(R.string.onboarding_affirmations_name_title, MotivationManager.getUserName())
        }
        LottieUtils.playAnimation(binding.lottieView, "animation_onboarding_affirmations")
    }

    private fun setupListeners() {
        // Overrides the default back handling so that the back transition is applied before the
        // screen closes.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnboardingAffirmations)
            finish()
        }
        binding.btnNew.setOnClickListener(::onNewSelected)
        binding.btnOccasionally.setOnClickListener(::onOccasionallySelected)
        binding.btnRegularly.setOnClickListener(::onRegularSelected)
    }

    /**
     * The View parameter lets these be passed as method references to setOnClickListener; its
     * value is ignored.
     */
    private fun onNewSelected(v: View) = onListSelected("New")

    private fun onOccasionallySelected(v: View) = onListSelected("Occasionally")

    private fun onRegularSelected(v: View) = onListSelected("Regular use")

    /**
     * The second argument goes 500, 1400, 2000, 2600, a 600 step that matches each button's first
     * argument, so the title and buttons are staggered from top to bottom.
     */
    fun animateEntrance() {
        with(binding) {
            txtTitle.fadeViewWithDefaults(800L, 500L)
            btnNew.fadeViewWithDefaults(600L, 1400L)
            btnOccasionally.fadeViewWithDefaults(600L, 2000L)
            btnRegularly.fadeViewWithDefaults(600L, 2600L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Onboarding Affirmations Screen - Viewed")
        setupWindow()
        hideSystemBars()
        setupListeners()
        bindContent()
        animateEntrance()
    }

    /**
     * The system bars are hidden again on every touch, in case an interaction brought them back.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }
}
