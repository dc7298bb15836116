/*
 * Presents sharing choices for one quote in a bottom sheet and reports the chosen option to its
 * parent as the "shareAction" fragment result, carrying the option's type and the quote. The quote
 * arrives through the newInstance arguments and is kept across recreation in saved state. Callers
 * may set resume and confirm callbacks. These live only in fields, so after the sheet is recreated
 * they stay null until they are set again.
 */
package com.velmerel.view.quotes

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.model.UserQuote
import ie.SettingsItemFactory
import app.themes2.ThemeRepository
import jg.ShareOptionAdapter
import jg.ShareTargetAdapter
import jg.type
import databinding.ShareQuoteBinding

class ShareQuoteBottomSheet : BottomSheetDialogFragment() {

    private var binding: ShareQuoteBinding? = null
    private val getBinding get() = checkNotNull(binding)
    private var onResumeAction: (() -> Unit)? = null
    private var onDismissAction: (() -> Unit)? = null
    private var onConfirmAction: (() -> Unit)? = null
    private var quote: UserQuote? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        quote?.let { outState.putParcelable("quote", it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Restored state wins over the arguments; if the saved bundle holds no quote, the code
        // falls through and reads the arguments instead.
        if (savedInstanceState != null) {
            // From API 33 the typed getParcelable overload is used; older versions read an untyped
            // Parcelable and cast it with as?, so a value of the wrong type yields null rather
            // than an exception.
            val savedQuote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("quote", UserQuote::class.java)
            } else {
                savedInstanceState.getParcelable<Parcelable>("quote") as? UserQuote
            }
            if (savedQuote != null) {
                quote = savedQuote
                binding = ShareQuoteBinding.inflate(inflater, container, false)
                return getBinding.root
            }
        }

        quote = null
        arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("quote", UserQuote::class.java)
            } else {
                args.getParcelable<Parcelable>("quote") as? UserQuote
            }
        }?.let { quote = it }
        binding = ShareQuoteBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val theme = ThemeRepository.currentTheme()
        // The close button counts as confirming, the same as cancelling by back press or by
        // tapping outside, which onCancel handles.
        getBinding.close.setOnClickListener { dismissWithResult(confirm = true) }

        val shareOptionAdapter = ShareOptionAdapter {
            // quote is null here if neither saved state nor arguments held one, and the result
            // carries that null.
            setFragmentResult("shareAction", bundleOf("result" to it.type, "quote" to quote))
            dismissWithResult()
        }
        getBinding.shareOptionList.adapter = shareOptionAdapter
        shareOptionAdapter.submitList(SettingsItemFactory.shareOptions(requireContext(), theme))

        val shareTargetAdapter = ShareTargetAdapter {
            setFragmentResult("shareAction", bundleOf("result" to it.type, "quote" to quote))
            dismissWithResult()
        }
        getBinding.shareTargetList.adapter = shareTargetAdapter
        shareTargetAdapter.submitList(SettingsItemFactory.themeOptions(requireContext(), theme))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first one.
        onResumeAction?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        onConfirmAction?.invoke()
        super.onCancel(dialog)
    }

    /**
     * Only one of the two callbacks runs per dismissal; share picks take the false branch, so
     * onConfirmAction does not fire for them.
     */
    private fun dismissWithResult(confirm: Boolean = false) {
        when (confirm) {
            true -> onConfirmAction?.invoke()
            false -> onDismissAction?.invoke()
        }
        dismiss()
    }

    override fun onDestroy() {
        // Dropping the callbacks means the sheet keeps no references to the caller's lambdas after
        // it is destroyed.
        binding = null
        onResumeAction = null
        onDismissAction = null
        onConfirmAction = null
        super.onDestroy()
    }

    fun setOnConfirmAction(func: () -> Unit) {
        onConfirmAction = func
    }

    fun setOnResumeAction(func: () -> Unit) {
        onResumeAction = func
    }

    companion object Factory {
        fun newInstance(userQuote: UserQuote): ShareQuoteBottomSheet {
            val args = Bundle()
            // Stored under the same "quote" key that onCreateView reads back and
            // onSaveInstanceState writes.
            args.putParcelable("quote", userQuote)
            val fragment = ShareQuoteBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }
}
