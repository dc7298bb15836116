/*
 * Shows a non-cancelable progress dialog while the assets of the theme passed to `factory` are
 * fetched. The theme is read back from the arguments in `onCreate`, and
 * `ThemeRepository.progressFor` is collected there, but only while the fragment is started. Each
 * emitted value updates the bar and the percentage text through `binding`. `binding` exists only
 * between `onCreateDialog` and `onDestroy`. When the flow ends, the theme is posted as the
 * `"theme-assets-download"` fragment result and the dialog closes itself.
 */
package com.velmerel.background

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.velmerel.facts.R
import com.velmerel.model.Theme
import databinding.DialogBackgroundProgressBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import app.themes2.ThemeRepository

class BackgroundProgressFragment : DialogFragment() {
    companion object Factory {

        /**
         * The theme is stored under `"theme"`, the key `onCreate` reads back; `requireArguments`
         * throws if the fragment is built without this factory.
         */
        fun factory(theme: Theme): BackgroundProgressFragment {
            val fragment = BackgroundProgressFragment()
            fragment.arguments = bundleOf(
                "theme" to theme
            )
            return fragment
        }
    }

    /**
     * This is nullable because collection starts in `onCreate` and can outlive the dialog; updates
     * that arrive while it is null are silently dropped.
     */
    private var binding: DialogBackgroundProgressBinding? = null

    private fun updateProgress(progress: Long) {
        binding?.apply {
            progressBar.isIndeterminate = false
            // The value is shown as is, so 42 gives `"42%"` and a bar progress of 42; `toInt`
            // truncates a `Long` beyond `Int` range.
            percentText.text = "${progress}%"
            progressBar.progress = progress.toInt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // API 33 and up uses the typed getter, older versions cast the untyped result; in both
        // cases `!!` throws if the key is missing or holds no `Theme`.
        val theme: Theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("theme", Theme::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>("theme") as? Theme
        }!!
        lifecycleScope.launch {
            // Collection runs only while the lifecycle is at least STARTED and is suspended
            // otherwise.
            whenStarted {
                ThemeRepository
                    .progressFor(theme)
                    .map(::updateProgress)
                    .onCompletion {
                        setFragmentResult(
                            "theme-assets-download",
                            bundleOf(
                                "theme" to theme
                            )
                        )
                        // State loss is allowed because completion can arrive after the host's
                        // state has been saved.
                        dismissAllowingStateLoss()
                    }
                    .collect()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return AppCompatDialog(requireContext(), R.style.DialogStyleLoading).apply {
            binding = DialogBackgroundProgressBinding.inflate(layoutInflater)
            setContentView(binding!!.root)
            // Only touches outside the dialog are ignored here; back-press cancel is left
            // unchanged.
            setCanceledOnTouchOutside(false)
            binding?.run {
                progressBar.isIndeterminate = false
                percentText.text = "0%"
            }
        }
    }

    override fun onDestroy() {
        // Drops the view binding so late progress values no longer reach a dead view.
        binding = null
        super.onDestroy()
    }
}
