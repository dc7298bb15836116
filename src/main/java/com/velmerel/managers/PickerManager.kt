/*
 * Shows the theme editor's colour picker dialog from a Fragment, styled for dark or light mode. A
 * chosen colour is wrapped as ColorValue.Computed, passed to onPicked, and then the dialog closes;
 * cancel or an outside tap closes it without calling onPicked.
 */
package com.velmerel.managers

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.utils.ColorValue
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.velmerel.facts.R

/** The theme editor's pickers opened from a fragment. */
object PickerManager {

    /** Opens the colour picker dialog; the colour chosen goes to onPicked and the dialog closes. */
    fun Fragment.showColorPicker(onPicked: (ColorValue) -> Unit) {
        val context = requireContext()
        // Read once, so the dialog style and the dark rounded background below always agree.
        val dark = SettingsManager.isDarkMode()
        val dialog = AppCompatDialog(context, if (dark) R.style.DialogStyleDark else R.style.DialogStyleLight)
        dialog.setContentView(R.layout.dialog_color_picker)
        dialog.setCanceledOnTouchOutside(true)

        if (dark) {
            dialog.findViewById<LinearLayout>(R.id.linearDialog)?.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_dark)
        }
        dialog.findViewById<ColorPickerView>(R.id.colorPickerView)?.addOnColorSelectedListener(
            OnColorSelectedListener { selectedColor ->
                onPicked(ColorValue.Computed(selectedColor))
                dialog.dismiss()
            }
        )
        dialog.findViewById<TextView>(R.id.cancel)?.setOnClickListener { dialog.dismiss() }

        // Skipped while the hosting activity is finishing, so no dialog opens over a closing
        // screen.
        if (!dialog.isShowing && !requireActivity().isFinishing) dialog.show()
    }
}
