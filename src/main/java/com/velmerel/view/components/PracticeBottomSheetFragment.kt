package com.velmerel.view.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.cheerleader.databinding.DialogPracticeBinding
import practice.TimerMode

/**
 * Lets the user pick a practice length. The choice goes back to the host as the fragment result
 * "PRACTICE_BOTTOM_SHEET"; cancelling or dismissing sends a result without a mode, which
 * [getResultValue] reads as a failure.
 */
class PracticeBottomSheetFragment : BottomSheetDialogFragment() {

    private var resultSent = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = DialogPracticeBinding.inflate(inflater, container, false)
        binding.btnQuick.setOnClickListener { select(TimerMode.Quick) }
        binding.btnRegular.setOnClickListener { select(TimerMode.Regular) }
        binding.btnExpert.setOnClickListener { select(TimerMode.Expert) }
        binding.cancel.setOnClickListener { dismiss() }
        return binding.root
    }

    private fun select(mode: TimerMode) {
        sendResult(mode)
        dismiss()
    }

    private fun sendResult(mode: TimerMode?) {
        if (resultSent) return
        resultSent = true
        setFragmentResult(REQUEST_KEY, bundleOf(KEY_MODE to mode))
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        // Dismissing without a choice still answers the host, so the flow can end.
        if (!requireActivity().isChangingConfigurations) sendResult(null)
        super.onDismiss(dialog)
    }

    companion object {
        private const val REQUEST_KEY = "PRACTICE_BOTTOM_SHEET"
        private const val KEY_MODE = "practice_type"

        fun newInstance(): PracticeBottomSheetFragment = PracticeBottomSheetFragment()

        fun getResultValue(result: Bundle): Result<TimerMode> {
            @Suppress("DEPRECATION")
            val mode = result.getSerializable(KEY_MODE) as? TimerMode
            return if (mode != null) Result.success(mode)
            else Result.failure(IllegalStateException("No practice type selected"))
        }
    }
}
