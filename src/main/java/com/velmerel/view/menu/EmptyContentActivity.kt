/*
 * Empty-state screen that reads an origin string from the launching intent, picks the close icon,
 * title and message to match it, and closes on the close button or back press. Origin defaults to
 * "fromMenu" when the extra is absent, which leaves the layout's own icon and texts in place and
 * closes without calling setResult.
 */
package com.velmerel.view.menu

import android.os.Bundle
import androidx.activity.addCallback
import com.velmerel.facts.R
import app.transition.BaseActivity
import nf.ActivityUtils
import nf.IntentExtras
import te.EmptyContentBinding

// Empty-state screen whose icon and texts depend on the screen that opened it.
class EmptyContentActivity : BaseActivity() {

    private val binding by lazy { EmptyContentBinding.inflate(layoutInflater) }
    private var origin: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // An extra that is present but holds null sets origin to null, which matches no case in
        // setData or goBack.
        if (intent.hasExtra(IntentExtras.ORIGIN)) {
            origin = intent.getStringExtra(IntentExtras.ORIGIN)
        }

        setData()
        setupListeners()
    }

    // Sets the close icon, title and message for the originating screen.
    private fun setData() {
        when (origin) {
            "fromSelector" -> {
                binding.buttonClose.setImageResource(R.drawable.ic_close)
            }

            "fromMixSelector" -> {
                binding.buttonClose.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.my_own_category_title)
                binding.textMessage.setText(R.string.empty_added)
            }

            "fromCollection" -> {
                binding.buttonClose.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.my_collections)
                binding.textMessage.setText(R.string.empty_collection_quotes)
            }

            "fromFavorites" -> {
                binding.buttonClose.setImageResource(R.drawable.ic_close)
                binding.textTitle.text = getString(R.string.profile_settings_cell_favorites)
                binding.textMessage.setText(R.string.empty_favorites)
            }
        }
    }

    // Registers the close button and back press handling.
    private fun setupListeners() {
        binding.buttonClose.setOnClickListener { view ->
            ActivityUtils.logClose(this)
            goBack()
        }

        onBackPressedDispatcher.addCallback {
            ActivityUtils.logBack(this@EmptyContentActivity)
            goBack()
        }
    }

    /**
     * The four origins handled in setData return RESULT_OK to the caller before closing; any other
     * origin, including the "fromMenu" default, closes without calling setResult.
     */
    private fun goBack() {
        if (origin in listOf(
                "fromSelector",
                "fromMixSelector",
                "fromCollection",
                "fromFavorites"
            )
        ) {
            setResult(RESULT_OK); closeScreen(this@EmptyContentActivity)
        } else {
            closeScreen(this@EmptyContentActivity)
        }
    }
}
