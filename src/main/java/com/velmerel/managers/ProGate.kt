package com.velmerel.managers

import android.content.Intent
import androidx.fragment.app.Fragment
import app.utils.ColorValue
import com.velmerel.view.premium.PremiumActivity

/** Features of the theme editor kept for premium users. */
object ProGate {

    /** A premium user picks a colour with the colour picker; anyone else is shown the premium screen. */
    fun Fragment.runIfPro(onColorPicked: (ColorValue) -> Unit) {
        if (SettingsManager.isPremium()) {
            with(PickerManager) { showColorPicker(onColorPicked) }
        } else {
            startActivity(Intent(requireContext(), PremiumActivity::class.java))
        }
    }
}
