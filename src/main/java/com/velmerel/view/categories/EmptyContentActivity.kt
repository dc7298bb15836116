/*
 * Shows an empty-state page whose image, subtitle, button text and icon depend on the source
 * string passed in EMPTY_SOURCE. onCreate sets the layout, reads the source, binds the matching
 * content and then installs the listeners. Both a tap on the image and a back press apply a
 * transition and close the screen.
 */
package com.velmerel.view.categories

import android.os.Bundle
import android.view.View

import androidx.activity.addCallback

import app.transition.BaseActivity

import common.Extras
import nf.ActivityUtils.applyBackTransition
import nf.ActivityUtils.applyCloseTransition

import com.velmerel.cheerleader.databinding.ActivityEmptyContentBinding

import resources.R

class EmptyContentActivity : BaseActivity() {

    /**
     * The binding is inflated lazily, on its first access in setContentView, and is reused after
     * that.
     */
    private val binding: ActivityEmptyContentBinding by lazy {
        ActivityEmptyContentBinding.inflate(layoutInflater)
    }
    /**
     * The default fromMenu matches no case below, so without the extra the layout keeps its
     * default content.
     */
    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The source is replaced only when the extra exists. If the extra is present but null,
        // source becomes null and falls to the else branch.
        if (intent.hasExtra(Extras.EMPTY_SOURCE)) {
            source = intent.getStringExtra(Extras.EMPTY_SOURCE)
        }

        bindContentForSource()
        setupListeners()
    }

    private fun bindContentForSource() = with(binding) {
        // fromSelector changes only the image. fromMixSelector and fromOwn bind identical content.
        // An unknown or null source changes nothing.
        when (source) {
            "fromSelector" -> {
                ivImage.setImageResource(R.drawable.img_empty_content)
            }

            "fromMixSelector" -> {
                ivImage.setImageResource(R.drawable.img_empty_content)
                tvSubtitle.text = getString(R.string.empty_own_description)
                btnAction.setText(R.string.empty_own_action)
                btnAction.setIcon(R.drawable.ic_empty_own)
            }

            "fromOwn" -> {
                ivImage.setImageResource(R.drawable.img_empty_content)
                tvSubtitle.text = getString(R.string.empty_own_description)
                btnAction.setText(R.string.empty_own_action)
                btnAction.setIcon(R.drawable.ic_empty_own)
            }

            "fromCollection" -> {
                ivImage.setImageResource(R.drawable.img_empty_content)
                tvSubtitle.text = getString(R.string.empty_collection_description)
                btnAction.setText(R.string.empty_collection_action)
                btnAction.setIcon(R.drawable.ic_empty_collection)
            }

            "fromFavorites" -> {
                ivImage.setImageResource(R.drawable.img_empty_content)
                tvSubtitle.text = getString(R.string.empty_favorites_description)
                btnAction.setText(R.string.empty_favorites_action)
                btnAction.setIcon(R.drawable.ic_empty_favorites)
            }

            else -> {}
        }
    }

    private fun setupListeners() {
        binding.apply {
            // The image view carries the click handler that closes the screen.
            ivImage.setOnClickListener {
                onActionClick(this@EmptyContentActivity, it)
            }
        }

        // A callback added without an owner stays enabled and replaces the default back handling,
        // so back always runs the back transition and then closes.
        onBackPressedDispatcher.addCallback {
            onBackPressed(this@EmptyContentActivity)
        }
    }

    private fun onActionClick(activity: EmptyContentActivity, view: View) {
        // The close transition is applied before closing. Back uses applyBackTransition in its
        // place.
        applyCloseTransition(activity)
        activity.closeScreen(activity)
    }

    private fun onBackPressed(activity: EmptyContentActivity) {
        applyBackTransition(activity)
        activity.closeScreen(activity)
    }
}
