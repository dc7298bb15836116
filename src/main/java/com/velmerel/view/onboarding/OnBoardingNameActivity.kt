/*
 * First onboarding step: the user types a name or skips, and either path opens the gender screen
 * and finishes this one. NameTextWatcher enables Continue only for names longer than two
 * characters. Focus changes, the Done key and keyboard visibility each move the content to the top
 * while typing and back to the bottom otherwise. animateIn fades the views in with staggered
 * delays and opens the keyboard once the last of them has started.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import nf.ActivityUtils
import com.velmerel.utils.fadeView
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import com.velmerel.managers.UsernameStore
import app.transition.BaseActivity
import databinding.NameBinding

class OnBoardingNameActivity : BaseActivity() {

    private val binding by lazy { NameBinding.inflate(layoutInflater) }

    /**
     * Holds the activity's binding and acts only in onTextChanged; the other two callbacks are
     * empty.
     */
    class NameTextWatcher(private val binding: NameBinding) : TextWatcher {
        //region UNUSED
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        //endregion

        //region LAMBDAS
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            val name = s.toString()

            // Length is taken from the raw text, spaces included: "Al" keeps the button disabled
            // at 0.7 alpha, while "Ali" enables it at full alpha.
            if (name.length > 2) {
                binding.btnContinue.isEnabled = true
                binding.btnContinue.alpha = 1.0f
            } else {
                binding.btnContinue.isEnabled = false
                binding.btnContinue.alpha = 0.7f
            }
        }
        //endregion
    }

    //region LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupFullscreen()
        hideSystemUi()

        // Analytics
        Analytics.trackEvent("Onboarding - User Name")

        setupListeners()
        initBinding()

        animateIn()
    }
    //endregion

    //region SETUP
    private fun setupListeners() = with(binding) {

        editUserName.addTextChangedListener(NameTextWatcher(binding))

        editUserName.setOnFocusChangeListener { _, hasFocus ->
            layoutContent.gravity = if (hasFocus) Gravity.TOP else Gravity.BOTTOM
        }

        btnContinue.setOnClickListener {
            Analytics.trackEventWithProperty("Onboarding - User Name Saved", "name" to editUserName.text.toString())
            // Saves the untrimmed field text; the skip path below saves nothing.
            UsernameStore.saveUsername(editUserName.text.toString())
            goToGender()
        }

        txtNotSay.setOnClickListener {
            Analytics.trackEvent("Onboarding - User Name Skipped")
            goToGender()
        }

        editUserName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editUserName.clearFocus()
                layoutContent.gravity = Gravity.BOTTOM
            }
            // Returning false leaves the Done action unconsumed, so the editor's default handling
            // still runs after focus is cleared.
            return@setOnEditorActionListener false
        }

        // When the keyboard hides, focus is also cleared, which fires the focus listener above
        // with hasFocus false; both paths set BOTTOM.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                binding.layoutContent.gravity = Gravity.TOP
            } else {
                binding.editUserName.clearFocus()
                binding.layoutContent.gravity = Gravity.BOTTOM
            }
            // Insets are returned unchanged, so child views still receive them.
            insets
        }

        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnBoardingNameActivity)
            finish()
        }
    }
    //endregion

    //region INITIALIZERS
    private fun initBinding() = with(binding) {

    }
    //endregion

    //region ANIMATIONS
    fun animateIn(): Unit = with(binding) {
        txtTitle.fadeViewWithDefaults(800L, 500L)
        editUserName.fadeViewWithDefaults(600L, 1400L)
        txtNotSay.fadeViewWithDefaults(600L, 2000L)
        // Continue fades to 0.7, the same alpha the watcher uses for a disabled button, since the
        // field starts empty.
        btnContinue.fadeView(600L, 2000L, 0.7f)
        // The 2000 ms delay matches the last fade delays, so the keyboard opens only after every
        // view has begun fading in.
        Handler(mainLooper).postDelayed({ showKeyboard() }, 2000L)
    }

    fun showKeyboard(): Unit = with(binding) {
        editUserName.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editUserName, InputMethodManager.SHOW_IMPLICIT)
    }
    //endregion

    //region OVERRIDES
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemUi()
    }
    //endregion

    //region CALLS
    private fun goToGender() {
        startActivity(Intent(this, OnBoardingGenderActivity::class.java))
        applyForwardTransition()
        // finish drops this screen, so back on the gender screen does not return here.
        finish()
    }
    //endregion
}
