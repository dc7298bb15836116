/*
 * Offers a discounted annual product to a user who is leaving because of price, and either
 * upgrades them to it or lets them go on to cancel. onViewCreated binds to the layout already
 * inflated from the constructor's layout id, registers a purchase-result listener with the view
 * lifecycle owner, hides the main button and asks BillingManager for products. When products
 * arrive, the one whose id equals the premium_annual_sale string goes to showOffer, which fills
 * the texts with its formatted price and starts a fade on the button. If no product matches, the
 * button keeps alpha 0. Tapping the button calls purchase, whose callback shows a toast and
 * finishes on success or routes failures to handlePurchaseError.
 */
package com.velmerel.view.menu.settings.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cf.closeAfterPurchase
import cf.finishActivity
import cf.showToast
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.utils.fadeView
import com.revenuecat.purchases.PurchasesErrorCode
import com.velmerel.managers.Analytics
import com.velmerel.managers.loadAvailableProducts
import com.velmerel.managers.upgradeSubscription
import ie.AlreadySubscribedException
import ie.Analytics2
import ie.PriceFormatter
import ie.PurchaseEvent
import ie.PurchaseException
import wd.Product
import wd.ProductsCallback
import wd.ProductsListener
import wd.ProductsResult
import databinding.CancelReasonDetailBinding
import bh.CancelReasonsItem as CancelReason
import java.math.RoundingMode
import java.text.DecimalFormat

class UpgradeToSaleFragment : Fragment(R.layout.fragment_reasons_details) {

    private var _binding: CancelReasonDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * The reason is fixed, so every analytics event on this screen reports Expensive.
     */
    private val reason = CancelReason.Expensive

    //Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("Cancel Subscription Feedback Screen - Viewed", mapOf("Reason" to reason.name))
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind attaches to the view the Fragment constructor already inflated instead of inflating
        // a new one.
        _binding =  CancelReasonDetailBinding.bind(view)


        // Subscribe to purchase results
        BillingManager.registerPurchaseListener(viewLifecycleOwner, object : ProductsCallback {
            // A successful result closes the activity through closeAfterPurchase. An error is only
            // reported to analytics, with this class's simple name as the source.
            override fun onResult(it: ProductsResult) {
                when (it) {
                    is ProductsResult.Success -> {
                        it.purchases
                        closeAfterPurchase(requireActivity())
                    }
                    is ProductsResult.Error -> {
                        Analytics.trackError("Error RevenueCat purchase product", it.message, UpgradeToSaleFragment::class.java.simpleName, emptyMap())
                    }
                }
            }
        })

        binding.mainButton.let {
            // The button starts fully transparent and is shown only when showOffer runs for a
            // matching product.
            it.alpha = 0f
            BillingManager.loadAvailableProducts(viewLifecycleOwner, productsListener, true)
        }
    }


    //Products Listener
    private val productsListener = object: ProductsListener {
        override fun onProductsLoaded(products: ArrayList<Product?>?) {
            // Null lists and null entries are dropped first. Only the first product whose id
            // equals the premium_annual_sale string is offered.
            products.orEmpty()
                .filterNotNull()
                .firstOrNull { it.productId == getString(R.string.premium_annual_sale) }
                ?.let {
                    showOffer(product = it)
                }
        }
    }

    /**
     * Purchase
     */
    private fun purchase(product: Product) {
        Analytics.logEvent("Cancel Subscription Feedback Screen - Send Button Tapped", mapOf("Reason" to reason.name))
        val purchaseEvent = PurchaseEvent("Premium Purchased", "Manage Subscription")

        // The button is disabled while the upgrade runs, so a second tap cannot start another
        // purchase. The callback re-enables it before it checks the result.
        binding.mainButton.isEnabled = false
        BillingManager.upgradeSubscription(requireActivity(), viewLifecycleOwner, product.productId, purchaseEvent) {
            binding.mainButton.isEnabled = true
            if (it.isSuccess) {
                val message = getString(R.string.premium_upgrded)
                showToast(message = message)
                finishActivity(requireActivity())
            } else {
                handlePurchaseError(it.exceptionOrNull())
            }
        }
    }

    private fun handlePurchaseError(e: Throwable?) {
        when (e) {
            is AlreadySubscribedException -> {
                showToast(message = "Already subscribed to this offer")
            }

            is PurchaseException -> {
                // A purchase the user cancelled produces no message. Other PurchaseException
                // errors show a generic toast. Any other throwable, or null, shows nothing.
                if (e.errorCode == PurchasesErrorCode.PurchaseCancelledError.code) {
                    return
                }
                showToast(message = "Error upgrading subscription")
            }
        }
    }

    /// Product
    private fun showOffer(product: Product) {
        // This one formatted price string fills both the body's format argument and the button
        // label.
        val price = PriceFormatter.getFormattedPrice(product.productId)
        val numberFormat = DecimalFormat("0.00").apply {
            roundingMode = RoundingMode.DOWN
        }

        binding.icon.setImageResource(R.drawable.cancel_discount)
        binding.title.text = getString(R.string.cancel_reason_price_title)
        // The header and the price text are separated by a single newline, the ending follows
        // after a blank line, and a trailing newline closes the body.
        binding.body.text = "${getString(R.string.cancel_reason_body_generic_header)}\n${getString(R.string.cancel_reason_price_body, price)}\n\n${getString(R.string.cancel_reason_body_generic_ending)}\n"

        binding.mainButton.run {
            setOnClickListener { purchase(product) }
            text = getString(R.string.request_lower_price, price)
            fadeView(duration = 850L)
        }

        binding.cancelButton.run {
            setOnClickListener {
                onCancelClicked()
            }
            text = getString(R.string.cancel_subscription)
        }
    }

    /**
     * Logs the tap with the Expensive reason, hands off to Analytics2.cancelSubscription, then
     * closes the activity. This is the same sequence the detail screen uses.
     */
    private fun onCancelClicked() {
            Analytics.logEvent("Cancel Subscription Feedback Screen - Cancel Button Tapped", mapOf("Reason" to reason.name))
            Analytics2.cancelSubscription(requireActivity())
            requireActivity().finish()
    }

}
