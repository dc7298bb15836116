/*
 * Onboarding step where the user picks a gender from four fixed choices. Each choice is stored as
 * a plain string in GenderRepository before the reminders screen opens. onCreate sets up
 * fullscreen, records the view, wires the clicks and staggers the entrance animation. Every user
 * interaction hides the system UI again.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import nf.ActivityUtils
import com.velmerel.facts.R
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import app.profile2.GenderRepository
import app.transition.BaseActivity
import databinding.GenderBinding

class OnBoardingGenderActivity : BaseActivity() {

    private val binding by lazy { GenderBinding.inflate(layoutInflater) }

    //region INIT
    private fun initBinding() = with(binding) {

    }
    //endregion

    //region SETUP
    private fun setupClicks() = with(binding) {

        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnBoardingGenderActivity)
            finish()
        }

        // Each choice calls selectGender with a fixed lowercase label; "prefer not to say" is
        // stored the same way as the other three.
        btnMale.setOnClickListener {
            selectGender("male")
        }
        btnFemale.setOnClickListener {
            selectGender("female")
        }
        btnOthers.setOnClickListener {
            selectGender("others")
        }
        txtNotSay.setOnClickListener {
            selectGender("prefer not to say")
        }
    }
    //endregion

    //region ANIMATION
    fun animateIn() = with(binding) {
        txtTitle.fadeViewWithDefaults(800L, 500L)
        // All four options share a 1500 ms delay, so they appear together, after the title's 500
        // ms delay.
        listOf(btnFemale, btnMale, btnOthers, txtNotSay).forEach {
            it.fadeViewWithDefaults(600L, 1500L)
        }
    }
    //endregion

    //region LAMBDAS
    private fun selectGender(gender: String) {

        Analytics.trackEventWithProperty("Gender Touched", "Gender" to gender)

        GenderRepository.setGender(gender)
        startActivity(Intent(this, OnBoardingRemindersActivity::class.java))
        applyForwardTransition()
        // finish removes this screen from the back stack, so back on the reminders screen does not
        // return here.
        finish()
    }
    //endregion

    //region OVERRIDES
    override fun onUserInteraction() {
        super.onUserInteraction()
        // Runs on every touch or key event, so the system UI is hidden again after each one.
        hideSystemUi()
    }
    //endregion

    //region LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupFullscreen()
        hideSystemUi()

        // Analytics
        Analytics.trackEvent("Onboarding - Gender")

        setupClicks()
        initBinding()

        // UI
        val window: Window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)

        animateIn()
    }
    //endregion
}
