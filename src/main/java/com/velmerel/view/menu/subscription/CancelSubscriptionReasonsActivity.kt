/*
 * Hosts the cancellation flow and decides how it starts from the launching intent. With
 * ACTION_UPGRADE it fixes the reason to Expensive and shows the detail fragment straight away.
 * Otherwise it waits for the options fragment's result and then shows the detail for the returned
 * reason. Back presses and the close button share handleBack, which pops the tagged fragment if it
 * is present or closes the screen, logging an exit event either way.
 */
package com.velmerel.view.menu.subscription

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import bh.CancelReasonsItem
import com.velmerel.facts.R
import app.transition.BaseActivity
import com.velmerel.view.menu.settings.subscription.UpgradeToSaleFragment
import nf.ActivityUtils
import nf.setupTransaction
import te.CancelSubscriptionReasonsBinding

class CancelSubscriptionReasonsActivity : BaseActivity() {

    private var selectedReason : CancelReasonsItem? = null

    /**
     * Lazy, so the binding inflates on first use, which is setContentView in onCreate.
     */
    private val binding by lazy { CancelSubscriptionReasonsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        if (intent.action == ACTION_UPGRADE) {
            // Upgrade launches skip the reason list and go directly to the detail step with
            // Expensive preselected.
            selectedReason = CancelReasonsItem.Expensive
            binding.closeButton.setImageResource(R.drawable.ic_close)
            binding.titleText.text = "Upgrade Subscription"
            showReasonDetail()
        } else {
            // Lifecycle-bound listener: results from the options fragment are delivered only while
            // this activity is at least started.
            supportFragmentManager.setFragmentResultListener(REQUEST_REASON, this)  { _, result ->
                setSelectedReason(result.getSerializable("result") as CancelReasonsItem)
            }
            binding.closeButton.setOnClickListener(::onCloseClicked)
            // This callback takes over default back handling, so every back press goes through
            // handleBack.
            onBackPressedDispatcher.addCallback{ handleBack(true) }
        }
    }

    private fun handleBack(fromBackPress: Boolean) {
        // The detail fragment is found by its tag; if present, back pops it, otherwise the whole
        // screen closes.
        val rootFragment = supportFragmentManager.findFragmentByTag(ROOT_FRAGMENT_TAG)
        val hasRootFragment = rootFragment != null
        trackExit(fromBackPress, hasRootFragment)
        if (rootFragment != null) {
            supportFragmentManager.popBackStack()
        } else {
            closeScreen(this@CancelSubscriptionReasonsActivity)
        }
    }

    private fun trackExit(fromBackPress: Boolean, hasReasonFragment: Boolean) {
        // Example: the close button with the detail shown gives fromBackPress false and
        // hasReasonFragment true, so the feedback screen event is sent with the reason name; a
        // back press from the list sends the plain screen event.
        when {
            hasReasonFragment && fromBackPress -> {
                ActivityUtils.trackScreen(this@CancelSubscriptionReasonsActivity,
                    "Cancel Subscription Feedback Screen")
            }
            hasReasonFragment -> {
                ActivityUtils.trackScreenWithParams(this@CancelSubscriptionReasonsActivity,
                    "Cancel Subscription Feedback Screen", mapOf("reason" to selectedReason?.name))
            }
            fromBackPress -> {
                ActivityUtils.trackScreen(this@CancelSubscriptionReasonsActivity)
            }
            else -> {
                ActivityUtils.trackScreenWithParams(this@CancelSubscriptionReasonsActivity)
            }
        }
    }

    private fun setSelectedReason(reason: CancelReasonsItem) {
        selectedReason = reason
        showReasonDetail()
    }

    private fun showReasonDetail() {
        // Replaces the container with UpgradeToSaleFragment, passing selectedReason under
        // PARAM_REASON, and tags it ROOT_FRAGMENT_TAG so handleBack can find it; adding the
        // transaction to the back stack is what lets popBackStack return to the earlier content.
        supportFragmentManager.beginTransaction()
            .setupTransaction(this)
            .replace(R.id.fragment_container, UpgradeToSaleFragment::class.java, bundleOf(
                    PARAM_REASON to selectedReason
                ), ROOT_FRAGMENT_TAG)
            .addToBackStack(CancelReasonDetailFragment::class.java.simpleName)
            .commit()
    }

    // region Handle actions
    private fun onCloseClicked(view: View) {
        handleBack(false)
    }
    // endregion

    companion object {
        /**
         * Same string as CancelReasonDetailFragment.PARAM_REASON.
         */
        const val PARAM_REASON = "param_reason"
        const val ACTION_UPGRADE = "com.velmerel.view.subscription.ACTION_UPGRADE"
        const val ROOT_FRAGMENT_TAG = "cancel_reasons"
        const val REQUEST_REASON = "request_reason"
    }
}
