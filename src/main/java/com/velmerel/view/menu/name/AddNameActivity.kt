/*
 * Lets the user enter or change one name, prefilled from UserProfile, and stores whatever is in
 * the field when save is tapped. onCreate wires the listeners, fills the field, then after a 200
 * ms delay focuses it and asks for the soft keyboard. The keyboard's send action, the save button,
 * the close icon and the back gesture all end in closeScreen, but only the save path writes to
 * UserProfile and logs the entered name.
 */
package com.velmerel.view.menu.name

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import com.velmerel.managers.UserProfile
import app.transition.BaseActivity
import nf.ActivityUtils
import te.AddNameBinding

class AddNameActivity : BaseActivity() {
    private val binding: AddNameBinding by lazy { AddNameBinding.inflate(layoutInflater) }

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Add Name Screen Screen - Viewed")

        setupListeners()
        fillInitialText()
        // Focus and the keyboard request are posted to the main looper with a 200 ms delay instead
        // of running inline, so they run after onCreate has returned and the content view is set.
        Handler(mainLooper).postDelayed({
            focusEditTextOnStart()
        }, 200)
    }

    // -----------------------------------------------------------------
    // UI
    // -----------------------------------------------------------------
    private fun fillInitialText() {
        // A null or empty stored name leaves the field at its layout default.
        if (!UserProfile.getName().isNullOrEmpty()) {
            binding.nameEditText.setText(UserProfile.getName())
        }
    }

    private fun focusEditTextOnStart() {
        with(binding.nameEditText) {
            requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // -----------------------------------------------------------------
    // Listeners
    // -----------------------------------------------------------------
    private fun setupListeners() {
        setupBackHandler()

        with(binding) {
            closeImageView.setOnClickListener {
                ActivityUtils.applyCloseExit(this@AddNameActivity)
                closeScreen(this@AddNameActivity)
            }

            // The send action goes through saveButton so both ways of saving share one handler;
            // other actions return false and keep their default handling.
            nameEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    saveButton.performClick()
                    true
                } else false
            }

            saveButton.setOnClickListener {
                // An empty field is not rejected, so "" is logged and passed to setName.
                val name = nameEditText.text?.toString().orEmpty()
                Analytics.logEvent(
                    "Add Name Screen - Save Button Tapped",
                    Pair("name", name)
                )
                UserProfile.setName(name)
                closeScreen(this@AddNameActivity)
            }
        }
    }

    private fun setupBackHandler() {
        // This enabled callback takes over the back gesture, applies the back exit transition and
        // then closes the screen.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackExit(this@AddNameActivity)
            closeScreen(this@AddNameActivity)
        }
    }
}
