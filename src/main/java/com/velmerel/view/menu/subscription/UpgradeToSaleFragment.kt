/*
 * Offers a user who chose the Expensive cancel reason a discounted annual product instead of
 * cancelling. When the view is created, it hides the main button, starts observing RevenueCat
 * events and loads products. When the product list arrives, the product whose id matches the
 * premium_annual_sale string fills in the image, texts and both buttons. Tapping the main button
 * buys that product, with the button disabled until the result arrives. The cancel button opens
 * store management and finishes the activity. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.velmerel.view.menu.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import bh.CancelReasonsItem
import com.velmerel.managers.AnalyticsManager as Analytics
import ie.AlreadySubscribedException
import cf.Navigator
import ie.PriceFormatter
import ie.PurchaseException
import ie.PurchaseEvent as UpgradeParams
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.utils.animatePulse
import com.revenuecat.purchases.PurchasesErrorCode
import java.math.RoundingMode
import java.text.DecimalFormat
import nf.ActivityUtils
import wd.ProductsListener as ProductsCallback
import wd.ProductsResult as PurchaseEvent
import wd.Product as StoreProduct
import databinding.CancelReasonDetailBinding

class UpgradeToSaleFragment : Fragment(R.layout.fragment_reasons_details) {

    private var _binding: CancelReasonDetailBinding? = null
    /**
     * Throws if read outside the view's lifetime, so any callback that touches it must run while
     * the view exists.
     */
    private val binding: CancelReasonDetailBinding get() = _binding!!
    private val reason = CancelReasonsItem.Expensive

    /**
     * Kept as a field so the same listener instance is handed to loadProducts.
     */
    private val listCallback = ProductsCallback { products -> findAnnualSaleProduct(products) }

    // Upgrade
    private fun submitUpgrade(product: StoreProduct) {
        Analytics.track("Cancel Subscription Feedback Screen - Send Button Tapped", mapOf("Reason" to reason.name))

        val params = UpgradeParams(
            name = "Premium Purchased",
            origin = "Manage Subscription"
        )

        // Disabled during the purchase to block a second tap. The result callback enables it again
        // on success and on failure alike.
        binding.mainButton.isEnabled = false

        BillingManager.purchase(requireActivity(), viewLifecycleOwner, product.id, params) { result ->
            binding.mainButton.isEnabled = true

            if (result.isSuccess) {
                ActivityUtils.showToast(this, getString(R.string.premium_upgrded))
                ActivityUtils.finishAndRefresh(requireActivity())
            } else {
                handleUpgradeError(result.exceptionOrNull())
            }
        }
    }

    private fun handleUpgradeError(e: Throwable?) {
        when (e) {

            is AlreadySubscribedException -> {
                ActivityUtils.showToast(this, "Already subscribed to this offer")
            }

            is PurchaseException -> {
                // A purchase the user cancelled shows no toast, while other purchase errors do.
                // Errors of any other type, or a null error, show nothing.
                if (e.code == PurchasesErrorCode.PurchaseCancelledError.code) return
                ActivityUtils.showToast(this, "Error upgrading subscription")
            }

        }
    }

    private fun handleRevenueCatEvent(event: PurchaseEvent) {
        // A RevenueCat success resets the activity, an error is only logged, and any other event
        // is ignored.
        when (event) {
            is PurchaseEvent.Success -> {
                event.product
                ActivityUtils.finishAndReset(requireActivity())
            }
            is PurchaseEvent.Error -> {

                Analytics.logError("Error RevenueCat purchase product",
                    event.message,
                    UpgradeToSaleFragment::class.java.simpleName, emptyMap())
            }
            else -> {}
        }
    }

    // Bind Discount Information
    private fun findAnnualSaleProduct(products: ArrayList<StoreProduct?>?) {
        // A null list and null entries are dropped. If no id matches the sale string,
        // showDiscountOffer is never called and no offer is bound.
        val saleProduct = products.orEmpty().filterNotNull().firstOrNull { it.id == getString(R.string.premium_annual_sale) }

        if (saleProduct != null) {
            showDiscountOffer(saleProduct)
        }
    }

    private fun showDiscountOffer(product: StoreProduct)  {

        // The price is formatted once from the product id and reused in both the body text and the
        // button label.
        val formattedPrice = PriceFormatter.format(product.id)

        val df = DecimalFormat("0.00")
        df.roundingMode = RoundingMode.DOWN

        binding.apply {
            imageView.setImageResource(R.drawable.ic_emoji_present)
            titleText.text = getString(R.string.cancel_reason_price_title)
            bodyText.text = buildString {
                appendLine(getString(R.string.cancel_reason_body_generic_header))
                appendLine(getString(R.string.cancel_reason_price_body, formattedPrice))
                appendLine()
                appendLine(getString(R.string.cancel_reason_body_generic_ending))
            }

            mainButton.setOnClickListener { view -> onRequestLowerPriceClick(product, view) }
            cancelButton.setOnClickListener { view -> onKeepSubscriptionClick(view) }

            mainButton.text = getString(R.string.request_lower_price, formattedPrice)
            mainButton.animatePulse(850L)
            cancelButton.text = getString(R.string.cancel_subscription)
        }

    }

    // Click Listeners
    private fun onRequestLowerPriceClick(product: StoreProduct, view: View) {
        submitUpgrade(product)
    }

    private fun onKeepSubscriptionClick(view: View) {
        Analytics.track("Cancel Subscription Feedback Screen - Cancel Button Tapped", mapOf("Reason" to reason.name))
        Navigator.openStoreManagement(requireActivity())
        // Finishing right after opening the store removes this cancel flow from the back stack.
        requireActivity().finish()
    }

    // Fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = CancelReasonDetailBinding.bind(view)

        BillingManager.observeRevenueCat(viewLifecycleOwner) { event -> handleRevenueCatEvent(event) }

        // Starts transparent. showDiscountOffer sets its text and starts the pulse animation only
        // once a sale product is found.
        binding.mainButton.alpha = 0f
        BillingManager.loadProducts(viewLifecycleOwner, listCallback, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged in onCreate rather than onViewCreated, so it fires once per fragment instance,
        // not each time the view is recreated.
        Analytics.track("Cancel Subscription Feedback Screen - Viewed", mapOf("Reason" to reason.name))
    }

    override fun onDestroyView() {
        // Cleared before super so that nothing can reach the destroyed view through the binding.
        _binding = null
        super.onDestroyView()
    }

}
