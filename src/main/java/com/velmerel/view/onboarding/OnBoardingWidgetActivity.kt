/*
 * Shows the onboarding step that explains how to add a home screen widget. It fills in three
 * instruction steps and a screenshot chosen by app language, then fades the views in one after
 * another. Both buttons clear showWidgetPrompt: "Try it" only finishes the activity, while "Later"
 * opens the quotes home screen first.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import cf.confirmExit
import cf.lazyBinding
import com.velmerel.facts.R
import com.velmerel.utils.fadeView
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.managers.Analytics
import managers.AppPreferences
import app.transition.BaseActivity
import com.velmerel.cheerleader.databinding.ActivityOnboardingWidgetBinding

class OnBoardingWidgetActivity : BaseActivity() {

    private val binding by lazyBinding { ActivityOnboardingWidgetBinding.inflate(layoutInflater) }

    private fun bindContent() {
        // Step 2 joins two strings with a single space.
        binding.txtStep2.text = getString(com.velmerel.facts.R.string.add_widget_step2_first) + " " + getString(
            com.velmerel.facts.R.string.add_widget_step2_second
        )
        // The app name is inserted into the step 3 text.
        binding.txtStep3.text = getString(com.velmerel.facts.R.string.add_widget_step3, getString(R.string.app_name))
        binding.imgWidget.setImageResource(getWidgetImageRes())
        // The screenshot fills its FrameLayout parent and is cropped to fit.
        binding.imgWidget.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imgWidget.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun getWidgetImageRes(): Int {
        // The language check ignores case, so "es" or "ES" picks the Spanish screenshot; any other
        // language gets the English one.
        if (AppPreferences.getLanguage().equals("es", true)) {
            return R.drawable.img_widget_es
        }
        return R.drawable.img_widget_en
    }

    private fun setupListeners() {
        // Back runs confirmExit and then always finishes the activity.
        onBackPressedDispatcher.addCallback {
            confirmExit(this@OnBoardingWidgetActivity)
            finish()
        }
        binding.btnTryIt.setOnClickListener { onTryItClicked() }
        binding.btnLater.setOnClickListener { onLaterClicked() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupEdgeToEdge()
        resetInactivityTimer()
        Analytics.logEventOrDefault("Onboarding - Widget")
        setupListeners()
        bindContent()
        playEntranceAnimations()
    }

    private fun onTryItClicked() {
        Analytics.logEventOrDefault("Onboarding Widget Screen - Try it Button Tapped")
        // The widget prompt is cleared the same way on both buttons.
        AppPreferences.showWidgetPrompt = false
        // Only finishes the activity; no next screen is started from here.
        finish()
    }

    private fun onLaterClicked() {
        Analytics.logEventOrDefault("Onboarding Widget Screen - Later Button Tapped")
        AppPreferences.showWidgetPrompt = false
        // Unlike "Try it", this button moves on to the quotes home screen before finishing.
        startActivity(Intent(this, QuotesHomeActivity::class.java))
        applyTransition()
        finish()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetInactivityTimer()
    }

    fun playEntranceAnimations() {
        // Each view gets a larger second argument, so the title, the three steps and then both
        // buttons appear in that order.
        binding.txtTitle.fadeView(800, 500)

        binding.linearStep1.fadeView(600, 1400)
        binding.linearStep2.fadeView(600, 2000)
        binding.linearStep3.fadeView(600, 2600)

        binding.btnTryIt.fadeView(600, 3200)
        binding.btnLater.fadeView(600, 3600)
    }
}
