/*
 * Picks, once the view exists, between a one-time welcome onboarding and a splash that hands
 * navigation back to the host. The welcome branch clears its preference flag, then shows either a
 * short animated text layout or a fuller welcome layout. Both layouts fade their parts in one
 * after another and end on a start button that opens the reminders screen. The splash branch makes
 * sure a user id is stored, then reports "home" or "premium" to the parent through a fragment
 * result. The binding is only valid between onCreateView and onDestroyView.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import helpers.UserIdHelper
import com.velmerel.facts.R
import com.velmerel.utils.fadeView
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.managers.Analytics
import managers.AppPreferences
import managers.SubscriptionUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.FragmentOnboardingSplashBinding
import databinding.OnboardingAnimationBinding
import databinding.OnboardingWelcomeBinding

class OnboardingSplashFragment : Fragment() {

    private var _binding: FragmentOnboardingSplashBinding? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Throws if read before onCreateView or after onDestroyView, so code that may run outside that
     * window uses _binding instead.
     */
    private val binding get() = _binding!!

    // Triggers the start button; removed from the handler when the view is destroyed.
    private val splashRunnable = Runnable {
        _binding?.btnStartNew?.performClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOnboardingSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacks(splashRunnable)
        // Cleared so the destroyed view hierarchy is not held while the fragment itself stays
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up before branching, because the fuller welcome layout relies on this listener for
        // its start button.
        bindStartButton()
        hideSplashImage()

        if (AppPreferences.isOnboardingWelcome()) {
            showWelcomeLayout()
        } else {
            showLegacySplash()
        }
    }

    private fun showWelcomeLayout() = with(binding) {
        Analytics.logEvent("Onboarding - Welcome")
        // Cleared at once, so any later launch takes the splash branch even if the user leaves
        // during the animation.
        AppPreferences.setOnboardingWelcome(false)

        if (shouldShowSimpleWelcome()) {
            animateSplashTexts()
            return@with
        }

        showAll(relativeOnBoardingTop, linearOnBoardingNew, imgWelcomeBig)
        hideAll(relativeOnBoardingAnimation, imgOnboardingSplash)

        val welcomeView = welcomeStub.inflate()
        val welcomeBinding = OnboardingWelcomeBinding.bind(welcomeView)

        // Delays are staggered: header at 0 ms, title at 800 ms, message at 2000 ms and button at
        // 2800 ms.
        relativeOnBoardingTop.fadeView(800L, 0L)
        welcomeBinding.txtTitle.fadeView(800L, startDelay = 800L)
        welcomeBinding.txtMessage.fadeView(800L, startDelay = 2000L)
        btnStartNew.fadeView(800L, startDelay = 2800L)
    }

    private fun shouldShowSimpleWelcome(): Boolean {
        // True on tablets and for any user whose stored subscription data is not premium; only
        // premium phone users get the fuller welcome.
        val isTestUser = isTablet() || !SubscriptionUtils.isPremiumUser(AppPreferences.getSubscriptionData())
        return isTestUser
    }

    private fun isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

    private fun showLegacySplash() {
        val userId = AppPreferences.getUserId()
        // A null or empty id is replaced, so navigateToNextScreen always has an id to inspect.
        if (userId.isNullOrEmpty()) {
            AppPreferences.setUserId(UserIdHelper.generateUserId())
        }
        Analytics.logEvent("Splash Screen View")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            navigateToNextScreen()
        } else {
            // Before Android 12 the splash layout is shown briefly before navigating.
            binding.linearSplash.show()

            // Runs in the view's lifecycle scope, so the delayed navigation is cancelled if the
            // view is destroyed within the 200 ms.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(200)
                navigateToNextScreen()
            }
        }
    }

    private fun bindStartButton() {
        binding.btnStartNew.setOnClickListener { openRemindersScreen() }
    }

    private fun hideSplashImage() {
        hideAll(binding.imgOnboardingSplash)
    }

    private fun openRemindersScreen() {
        startActivity(Intent(context, OnBoardingRemindersActivity::class.java))
        // The reminders activity is started before the host activity is finished.
        activity?.finish()
        (activity as OnboardingSplashActivity).finishOnboarding()
    }

    private fun navigateToNextScreen() {
        var result = "home"

        val userId = AppPreferences.getUserId()
        // When the id has at least three segments and the user is not premium, the result becomes
        // "premium" and a fresh id is stored.
        if (UserIdHelper.countSegments(userId) >= 3 && !AppPreferences.isPremium()) {
            result = "premium"
            AppPreferences.setUserId(UserIdHelper.generateUserId())
        }

        // The parent reads the "result" entry, either "home" or "premium", from the
        // "SplashNavigation" result.
        setFragmentResult("SplashNavigation", bundleOf("result" to result))
        Analytics.flush()
    }

    /**
     * Texts fade in 750 ms apart, from 500 ms to 2000 ms, and the button follows at 2750 ms.
     */
    private fun animateSplashTexts() = with(binding.relativeOnBoarding.inflate().let { OnboardingAnimationBinding.bind(it) }) {
        btnStart.setOnClickListener { openRemindersScreen() }

        txtBeYou.fadeView(startDelay = 500L)
        txtDoYou.fadeView(startDelay = 1250L)
        txtForYou.fadeView(startDelay = 2000L)
        btnStart.fadeView(startDelay = 2750L)
    }

    enum class DaysSinceOpened(
        private val days: Int,
        private val message: String
    ) {
        After365(365, "Opened after 365 days"),
        After200(200, "Opened after 200 days"),
        After100(100, "Opened after 100 days"),
        After30(30, "Opened after 30 days"),
        After14(14, "Opened after 14 days"),
        After7(7, "Opened after 7 days"),
        After3(3, "Opened after 3 days"),
        After1(1, "Opened after 1 days"),
        /**
         * Its -1 threshold is reached by 0 and any positive day count, so zero days resolves here.
         */
        None(-1, "");

        fun getDays(): Int = days

        fun getMessage(): String = message

        companion object {
            // First entry whose threshold is reached, or None.
            fun fromDays(days: Int): DaysSinceOpened {
                // Entries are ordered from the highest threshold down; for example 45 fails 365,
                // 200 and 100, then meets 30 and returns After30.
                return values().firstOrNull {
                    days >= it.days
                } ?: None
            }
        }
    }
}
