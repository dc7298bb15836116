/*
 * Shows a paywall listing premium features and three plans (lifetime, annual and monthly), lets
 * the user pick one, and passes the chosen product id to BillingManager to buy or restore it.
 * onCreate reads attribution extras and the expired flag from the intent before composing. The
 * Compose content loads products and holds prices in state that the products callback refreshes.
 * It also registers a purchase listener that lasts as long as the composition. The selection is a
 * product id string taken from string resources, and a successful purchase or restore ends in
 * finishWithResult.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.billing.BillingResult
import com.velmerel.billing.PurchaseState
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import ie.BillingStore
import ie.PriceFormatter
import com.velmerel.managers.Analytics
import ie.Analytics2
import managers.AppPreferences
import ie.PurchaseEvent
import ie.RewardedAdsManager
import app.premium2.PlanType
import ig.PremiumFeature
import cf.IntentKeys
import cf.ProgressDialogHelper
import cf.handleBackPress
import gg.annualPricePerMonth
import app.transition.BaseActivity
import app.view.components.AppTopBar
import mf.BackButton
import mf.PlanOption
import app.view.components.PrimaryButton
import app.view.components.TextLinkButton as TextLink
import app.theme.AppTheme
import wd.ProductsCallback as ProductsListener
import wd.ProductsResult
import wd.ProductsListener as ProductsCallback
import wd.PurchaseCallback2

class PremiumOptionsActivity : BaseActivity() {

	/**
	 * Initial plan id, set to the annual resource in onCreate. It is lateinit, so it must be
	 * assigned before setContent composes, because selectedPlan reads it.
	 */
	private lateinit var productToPurchase: String
    /**
     * These four attribution values go both to the paywall-shown analytics call and to every
     * PurchaseEvent. Each stays null when its extra is absent.
     */
    private var source: String? = null
    private var campaign: String? = null
    private var medium: String? = null
    private var content: String? = null
    /**
     * When true, onCreate shows the expired message, and any attempt to close goes to the
     * expiration reset dialog instead of finishing.
     */
    private var showExpiredAlert = false
	/**
	 * Only restorePurchase sets this, and onRestoreResult dismisses it on every outcome. The safe
	 * calls make a dismiss with no dialog a no-op.
	 */
	private var progressDialog: ProgressDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// Get extras from intent
        if (intent.hasExtra(IntentKeys.EXTRA_SOURCE))
            source = intent.getStringExtra(IntentKeys.EXTRA_SOURCE)
        if (intent.hasExtra(IntentKeys.EXTRA_CAMPAIGN))
            campaign = intent.getStringExtra(IntentKeys.EXTRA_CAMPAIGN)
        if (intent.hasExtra(IntentKeys.EXTRA_MEDIUM))
            medium = intent.getStringExtra(IntentKeys.EXTRA_MEDIUM)
        if (intent.hasExtra(IntentKeys.EXTRA_CONTENT))
            content = intent.getStringExtra(IntentKeys.EXTRA_CONTENT)
        if (intent.hasExtra(IntentKeys.EXTRA_SHOW_EXPIRED_ALERT))
            // The false default only applies if the extra is present but holds no boolean.
            showExpiredAlert = intent.getBooleanExtra(IntentKeys.EXTRA_SHOW_EXPIRED_ALERT, false)

		// Annual is preselected. This must run before setContent, since the remembered selection
		// copies it on first composition.
		productToPurchase = getString(R.string.premium_annual)

		// The expired message is raised before the content is set, so it appears over the paywall
		// as it first draws.
		if (showExpiredAlert) {
			showSubscriptionExpiredAlert()
		}

		setContent {
			PremiumOptionsContent()
		}
	}

	@Composable
	private fun PremiumOptionsContent() {
		// This context is captured by the callbacks below for string lookups after this call has
		// returned.
		val context = LocalContext.current

		// Walks up the context chain to the hosting activity
		var current = LocalContext.current
		// Unwraps ContextWrapper layers through baseContext until a BaseActivity is found. If the
		// chain ends on a non-wrapper that is not a BaseActivity, the cast yields null and the
		// exception is thrown.
		while (current is ContextWrapper && current !is BaseActivity) {
			current = current.baseContext
		}
		val activity = current as? BaseActivity ?: throw IllegalStateException("No activity found")

		// A system back press runs handleBackPress and then the same closeOrFinish path as the top
		// bar's back button.
		onBackPressedDispatcher.addCallback {
			this@PremiumOptionsActivity.handleBackPress()
			closeOrFinish()
		}

		// Initial values come from PriceFormatter before any product load. remember keeps them
		// across recompositions, so only productsCallback changes them afterward.
		var trialDays by remember {
			mutableIntStateOf(PriceFormatter.getTrialDays(context.getString(R.string.premium_annual)))
		}
		var annualPrice by remember {
			mutableStateOf(PriceFormatter.getPrice(context.getString(R.string.premium_annual)))
		}
		var monthlyPrice by remember {
			mutableStateOf(PriceFormatter.getPrice(context.getString(R.string.premium_monthly)))
		}
		var lifetimePrice by remember {
			mutableStateOf(PriceFormatter.getPrice(context.getString(R.string.premium_lifetime)))
		}
		var annualMonthlyPrice by remember { mutableStateOf(annualPricePerMonth(context)) }

		// It is remembered so one instance reaches loadProducts. When invoked, it rereads the
		// trial days and every price by product id and writes them into the state above, which
		// recomposes the plan cards.
		val productsCallback = remember {
			ProductsCallback {
				val annual = context.getString(R.string.premium_annual)
				trialDays = PriceFormatter.getTrialDays(annual)
				annualPrice = PriceFormatter.getPrice(annual)
				annualMonthlyPrice = annualPricePerMonth(context)
				monthlyPrice = PriceFormatter.getPrice(context.getString(R.string.premium_monthly))
				lifetimePrice = PriceFormatter.getPrice(getString(R.string.premium_lifetime))
			}
		}

		// Runs once when the content enters composition. It bumps the stored view count (3 becomes
		// 4), requests products with the callback above, and logs the paywall as shown with the
		// attribution fields.
		LaunchedEffect(Unit) {
			AppPreferences.setPremiumViewCount(AppPreferences.getPremiumViewCount() + 1)
			BillingManager.loadProducts(activity, productsCallback)
			Analytics.logPaywallShown("Premium View", source, medium, campaign, content, null)
		}

		// The purchase listener is added when the content enters composition and removed in
		// onDispose. After that, BillingManager no longer routes results to onPurchaseResult for
		// this screen.
		DisposableEffect(Unit) {
			val purchaseListener = ProductsListener { onPurchaseResult(it, context, activity) }
			BillingManager.addPurchaseListener(purchaseListener)
			onDispose {
				BillingManager.removePurchaseListener(purchaseListener)
			}
		}

		val restoreCallback = remember {
			PurchaseCallback2 { onRestoreResult(it, activity, context) }
		}

		// Holds a product id string, not a PlanType. Cards and the purchase button compare or pass
		// this string directly.
		val selectedPlan = remember { mutableStateOf(productToPurchase) }

		Scaffold(
			topBar = {
				AppTopBar(stringResource(R.string.try_premium_title), {
					BackButton { closeOrFinish() }
				})
			},
			containerColor = AppTheme.colors.background
		) { paddingValues ->
			Column(
				modifier = Modifier
					.padding(paddingValues)
					.fillMaxSize()
					.padding(horizontal = 24.dp, vertical = 10.dp)
			) {
				// weight(1f) gives the scrolling list whatever height remains, keeping the button
				// and links pinned below it.
				Column(
					modifier = Modifier
						.fillMaxWidth()
						.weight(1f)
						.verticalScroll(rememberScrollState()),
					verticalArrangement = Arrangement.spacedBy(12.dp)
				) {
					PremiumFeature(
						painterResource(R.drawable.ic_premium_categories),
						stringResource(R.string.premium_subscription_vertical_categories_title)
					)
					PremiumFeature(
						painterResource(R.drawable.ic_premium_reminders),
						stringResource(R.string.premium_subscription_vertical_reminders_title)
					)
					PremiumFeature(
						painterResource(R.drawable.ic_premium_ads),
						stringResource(R.string.ad_section_no_ads)
					)

					Row(
						modifier = Modifier.padding(vertical = 10.dp),
						horizontalArrangement = Arrangement.spacedBy(8.dp),
						verticalAlignment = Alignment.CenterVertically
					) {
						// isSelected compares the state with the same resource that
						// resolvePlanName returns for this card's PlanType. Both must name the
						// same product for the highlight to follow a tap.
						PlanOption(
							title = stringResource(R.string.premium_subscription_lifetime_price),
							price = lifetimePrice,
							subtitle = stringResource(R.string.one_time),
							isSelected = selectedPlan.value == stringResource(R.string.premium_lifetime),
							modifier = Modifier.weight(1f),
							onClick = { selectPlan(selectedPlan, PlanType.lifetime) }
						)
						PlanOption(
							title = stringResource(R.string.premium_subscription_annual_price),
							price = annualPrice,
							subtitle = annualMonthlyPrice,
							isSelected = selectedPlan.value == stringResource(R.string.premium_annual),
							modifier = Modifier.weight(1f),
							badge = if (trialDays > 0) {
								// With a positive trial count, for example 7, the badge shows that
								// number of trial days. Otherwise it reads most popular.
								stringResource(R.string.trial_days, trialDays)
							} else {
								stringResource(R.string.premium_subscription_most_popular)
							},
							onClick = { selectPlan(selectedPlan, PlanType.anual) },
							planType = PlanType.anual
						)
						PlanOption(
							title = stringResource(R.string.premium_subscription_monthly_price),
							price = monthlyPrice,
							subtitle = stringResource(R.string.premium_cancel_anytime),
							isSelected = selectedPlan.value == stringResource(R.string.premium_monthly),
							modifier = Modifier.weight(1f),
							onClick = { selectPlan(selectedPlan, PlanType.monthly) }
						)
					}
				}

				// The label switches to the trial text only when trialDays is above zero and
				// annual is selected. Tapping buys the selected id and tags the event with the
				// attribution fields and a fixed origin.
				PrimaryButton(
					text = if (trialDays > 0 && selectedPlan.value == stringResource(R.string.premium_annual)) {
						stringResource(R.string.start_trial)
					} else {
						stringResource(R.string.continue1)
					},
					modifier = Modifier.fillMaxWidth(),
					onClick = {
						BillingManager.purchase(
							selectedPlan.value,
							activity,
							PurchaseEvent(
								source = source,
								campaign = campaign,
								medium = medium,
								content = content,
								origin = "Premium Screen - Other Options"
							)
						)
					}
				)

				Row(horizontalArrangement = Arrangement.Center) {
					// This passes the activity itself, so the restore progress dialog is owned by
					// this screen.
					TextLink(stringResource(R.string.restore), Modifier.weight(1f)) {
						restorePurchase(this@PremiumOptionsActivity, restoreCallback)
					}
					TextLink(stringResource(R.string.terms_and_conditions), Modifier.weight(1f)) {
						Analytics.logEvent("Settings - Terms Touched")
						Analytics2.openUrl(activity, context.getString(R.string.terms_and_conditions_url))
					}
					TextLink(stringResource(R.string.terms_and_conditions), Modifier.weight(1f)) {
						Analytics.logEvent("Settings - Terms Touched")
						Analytics2.openUrl(activity, context.getString(R.string.terms_and_conditions_url))
					}
				}
			}
		}
	}

	/**
	 * Maps a PlanType to its product id resource. Any type other than lifetime or anual falls
	 * through to monthly.
	 */
	private fun resolvePlanName(planType: PlanType): String {
		return when (planType) {
			PlanType.lifetime -> getString(R.string.premium_lifetime)
			PlanType.anual -> getString(R.string.premium_annual)
			else -> getString(R.string.premium_monthly)
		}
	}

	/**
	 * Writing the resolved id into the state recomposes the cards, so exactly the tapped card
	 * reports isSelected.
	 */
	private fun selectPlan(state: MutableState<String>, planType: PlanType) {
		state.value = resolvePlanName(planType)
	}

	/**
	 * Logs the tap and stores the progress dialog so onRestoreResult can dismiss it. It then asks
	 * BillingManager for purchases, with results going to restoreCallback.
	 */
	private fun restorePurchase(activity: PremiumOptionsActivity, restoreCallback: PurchaseCallback2) {
		Analytics.sendEvent("Restore Touched", "Source Screen" to "Premium Screen - Old")
		progressDialog = ProgressDialogHelper.show(activity, activity.getString(R.string.restoring), false)
		BillingManager.connectAndGetPurchases2(activity, true, restoreCallback)
	}

	/**
	 * Success shows a toast and calls finishWithResult once for each purchase in the list. An
	 * empty list does nothing, and the screen stays open.
	 */
	private fun onPurchaseResult(it: ProductsResult, context: Context, activity: BaseActivity) {
		when (it) {
			is ProductsResult.Success -> {
				for (purchase in it.purchases) {
					activity.runOnUiThread { Toast.makeText(context, context.getString(R.string.premium_purchased), Toast.LENGTH_SHORT).show() }
					finishWithResult()
				}
			}
			is ProductsResult.Error -> {
				// The error title is chosen by which store reported the failure. The message and
				// class name go with it to analytics.
				val title = if (it.store == BillingStore.RevenueCat) "Error RevenueCat purchase product" else "Error Google Play purchase product"

				Analytics.logError(title, it.message, PremiumOptionsActivity::class.java.simpleName, emptyMap())
			}
			else -> Unit
		}
	}

	/**
	 * Only a success whose state is Lifetime or Subscription counts as restored. Any other success
	 * state, or an error, dismisses the dialog, shows the restore-error toast and leaves the
	 * screen open. Toasts go through runOnUiThread so they show on the main thread whichever
	 * thread delivers the result.
	 */
	private fun onRestoreResult(it: BillingResult, activity: BaseActivity, context: Context) {
		when (it) {
			is BillingResult.Success -> {
				if (it.state is PurchaseState.Lifetime || it.state is PurchaseState.Subscription) {
					Analytics.sendEvent("Purchase Premium Restored", "Suborigin" to "Original Paywall")
					progressDialog?.dismiss()
					activity.runOnUiThread { Toast.makeText(context, context.getString(R.string.premium_restored), Toast.LENGTH_SHORT).show() }
					finishWithResult()
				} else {
					progressDialog?.dismiss()
					activity.runOnUiThread { Toast.makeText(context, context.getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_SHORT).show() }
				}
			}
			is BillingResult.Error -> {
				progressDialog?.dismiss()
				activity.runOnUiThread { Toast.makeText(context, context.getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_SHORT).show() }
			}
			else -> Unit
		}
	}

	/**
	 * Cancel only logs the choice. Continue logs it, clears the expired flag, resets premium
	 * state, then starts the main intent with CLEAR_TOP if getMainIntent returns one.
	 */
	private fun showExpirationResetAlert() {
		RewardedAdsManager.showAlertDialog(
			context = this,
			icon = R.drawable.ic_alert,
			title = getString(R.string.premium_sale_dismiss_alert_title),
			message = getString(R.string.premium_expiration_alert_message),
			cancelButtonPair = Pair(
				first = getString(R.string.cancel),
				second = {
					Analytics.logEvent("Premium View - Expiration Reset - Cancel")
				}
			),
			okButtonPair = Pair(
				first = getString(R.string.sure),
				second = {
					Analytics.logEvent("Premium View - Expiration Reset - Continue")

					//Reset
					AppPreferences.setSubscriptionExpired(false)
					AppPreferences.resetPremium()

					//Open Main
                    val intent = Analytics2.getMainIntent(this)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent?.apply { startActivity(this) }
				}
			)
		)
	}

	/**
	 * A single-button message dialog, with no action attached to the OK button.
	 */
	private fun showSubscriptionExpiredAlert() {
		RewardedAdsManager.showMessageDialog(
			this,
			getString(R.string.premium_subscription_expired_alert_title),
			getString(R.string.premium_subscription_expired_alert_message),
			getString(R.string.ok)
		)
	}

	/**
	 * Returns RESULT_OK with an empty intent before closing through closeScreen.
	 */
	private fun finishWithResult() {
		val intent = Intent()
		setResult(Activity.RESULT_OK, intent)
		closeScreen(this@PremiumOptionsActivity)
	}

	/**
	 * With the expired flag set, closing only opens the reset dialog. Otherwise, the result
	 * reports whether AppPreferences marks the user premium at the moment of closing.
	 */
	private fun closeOrFinish() {
		if (showExpiredAlert) {
			showExpirationResetAlert()
		} else {
			val intent = Intent()
			setResult(if (AppPreferences.isPremium()) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
			finish()
		}
	}
}
