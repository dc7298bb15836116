/*
 * Shows an onboarding quote that includes the user's name when one is stored, reveals it with a
 * typing effect, and then moves to the next onboarding screen. showQuoteText builds the text,
 * hides it behind a transparent colour span, and posts a QuoteTypingTask on the main looper. The
 * task re-posts itself every 30 ms and colours one more character on each run. When the text is
 * fully shown, the task fades in the continue button. Tapping the button opens the trial or gender
 * screen, depending on OnboardingHelper, and finishes this activity.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import com.velmerel.managers.Analytics
import managers.UserProfile
import com.velmerel.facts.R
import com.velmerel.utils.animateFadeIn
import app.transition.BaseActivity
import onboarding.OnboardingHelper
import nf.ActivityUtils
import databinding.OnboardingQuoteBinding

class OnboardingQuoteActivity : BaseActivity() {

    private val binding by lazy { OnboardingQuoteBinding.inflate(layoutInflater) }

    private fun setupQuoteView() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.onBackNavigation(this@OnboardingQuoteActivity)
            finish()
        }

        binding.txtQuote.animateFadeIn(800L, 500L)
    }

    private fun navigateNext() {
        Analytics.logEvent(
            "Onboarding Quote Screen - Continue Button Tapped"
        )

        // Both branches finish this activity, so it is not kept in the back stack behind the next
        // screen.
        if (OnboardingHelper.isTrialFirst()) {
            startActivity(Intent(this, OnBoardingTrialActivity::class.java))
            applyForwardTransition()
            finish()
        } else {
            startActivity(Intent(this, OnBoardingGenderActivity::class.java))
            applyForwardTransition()
            finish()
        }
    }

    private fun showQuoteText() {
        // Uses the no-name string when no user name is available. Otherwise every *name* marker in
        // the template is replaced with the name.
        val quote = UserProfile.getUserName()?.let {
            getString(
                R.string.onboarding_quote_name
            ).replace("*name*", it)
        } ?: getString(R.string.onboarding_quote_noname)

        val modifiedQuote = OnboardingHelper.formatQuote(this, quote)

        val spannable = SpannableString(
            modifiedQuote
        )

        // Start fully transparent; the typing task reveals the text character by character
        spannable.setSpan(
            ForegroundColorSpan(
                0
            ),
            0,
            modifiedQuote.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.txtQuote.text = spannable

        // Posting to the main looper keeps all span updates on the UI thread. The first run
        // happens 30 ms after this call.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            QuoteTypingTask(
                modifiedQuote,
                spannable,
                this,
                binding,
                handler
            ), 30
        )

        setupQuoteView()
    }

    private fun setupClickListener() {
        binding.continueButton.setOnClickListener {
            navigateNext()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupWindow()
        hideSystemBars()

        Analytics.logEvent(
            "Onboarding Quote Screen - Viewed"
        )

        setupClickListener()

        showQuoteText()

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingQuoteActivity, R.color.white)
        }

        OnboardingHelper.setupLayout(this, binding)
    }

    /**
     * This is called on every touch or key press, so the system bars are hidden again whenever the
     * user interacts with the screen.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    class QuoteTypingTask(
        private val quote: String,
        private val spannable: SpannableString,
        private val activity: OnboardingQuoteActivity,
        private val binding: OnboardingQuoteBinding,
        private val handler: Handler
    ) : Runnable {

        /**
         * The index of the character being revealed. It runs from 0 to quote.length, so the task
         * runs length + 2 times; the last run only shows the button.
         */
        private var index = 0

        override fun run() {
            if (index <= quote.length) {
                // Worked example for "Hi" (length 2): index 0 gives 0, index 1 gives 0, and index
                // 2 gives 2. The white span covers the whole quote only on the run after the last
                // character was marked.
                val lastCharIndex =
                    if (index == quote.length || index == 0) index else index - 1

                // Show as visible the already-typed characters
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white)),
                    0,
                    lastCharIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Skipped when index equals the length, because index + 1 would then point past
                // the end of the text.
                if (index < quote.length) {
                    // Show the current character half-transparent
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white_50)),
                        index,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                binding.txtQuote.text = spannable

                // Incremented before re-posting, so the next run handles the following character.
                index++
                handler.postDelayed(this, 30)
            } else {
                // Reached once, on the run after index has passed quote.length. Nothing is posted
                // again, so the typing loop ends here, and the button fades to full opacity over
                // 600 ms after a 500 ms delay.
                binding.continueButton.animate()
                    .setDuration(600)
                    .setStartDelay(500)
                    .alpha(1f)
            }
        }
    }
}
