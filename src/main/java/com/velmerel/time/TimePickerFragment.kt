/*
 * Shows a 24-hour time picker dialog and hands the picked time back to the caller as a fragment
 * result under the request key given to newInstance. newInstance puts the key, hour and minute
 * into the arguments. onCreateDialog reads them back, using saved state instead after recreation,
 * and onSaveInstanceState writes the current values so they survive recreation. The result bundle
 * uses the keys "hour" and "minutes", not the argument constants.
 */
package com.velmerel.time

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    companion object {

        private const val PARAM_REQUEST = "com.velmerel.time.PARAM_REQUEST"

        private const val PARAM_HOUR = "com.velmerel.time.PARAM_HOUR"

        private const val PARAM_MINUTE = "com.velmerel.time.PARAM_MINUTE"

        fun newInstance(requestKey: String, hour: Int, minute: Int): TimePickerFragment {
            return TimePickerFragment().also { fragment ->
                fragment.arguments = bundleOf(
                    PARAM_REQUEST to requestKey,
                    PARAM_HOUR to hour,
                    PARAM_MINUTE to minute,
                )
            }
        }
    }

    private var requestKey = ""

    private var hour: Int = 9

    private var minute: Int = 0

    /**
     * Saved state takes precedence over the arguments; when both are null, the fields keep their
     * defaults of an empty key, hour 9 and minute 0.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        (savedInstanceState ?: arguments)?.also { bundle ->
            requestKey = bundle.getString(PARAM_REQUEST, "") ?: ""
            hour = bundle.getInt(PARAM_HOUR, 9)
            minute = bundle.getInt(PARAM_MINUTE, 0)
        } ?: return
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        restoreState(savedInstanceState)
        // The last argument true selects 24-hour display, so hour runs from 0 to 23.
        return TimePickerDialog(activity as Context, this, hour, minute, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAM_REQUEST, requestKey)
        outState.putInt(PARAM_HOUR, hour)
        outState.putInt(PARAM_MINUTE, minute)
    }

    /**
     * Storing the picked values means onSaveInstanceState saves them rather than the initial ones.
     */
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        setFragmentResult(requestKey, bundleOf("hour" to hour, "minutes" to minute))
    }
}
