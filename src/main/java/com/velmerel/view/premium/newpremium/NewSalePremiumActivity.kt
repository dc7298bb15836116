/*
 * Shows a sale paywall and reports whether the user ended up with access through the activity
 * result. On creation it stores the source extras and logs an analytics view event. Its Compose
 * content then loads the sale config into the view model, raises a stored view counter, and fades
 * in the paywall only once both the sale price and the plan price are available. Purchase and
 * restore go to the view model, whose events show a snackbar and, on success, close the screen
 * after one second. A full premium screen can also be launched; an OK result from it closes this
 * one with RESULT_OK.
 */
package com.velmerel.view.premium.newpremium

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsTracker
import com.velmerel.managers.AppPrefs
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.ToastHelper
import com.velmerel.managers.rememberSnackbarController
import common.PremiumIntentKeys
import common.bothAvailable
import app.utils.isResultOk
import app.view.components.LoadingDialog
import components.ExitDialog as PremiumExitDialog
import app.view.components.ScreenBackHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import premiumsale.PremiumSaleViewModel
import premium.PaywallEvent as SaleEvent
import premiumsale.saleConfigFrom
import paywall.PaywallScreen as PremiumSaleScreen
import resources.R
import app.theme.AppTheme

class NewSalePremiumActivity : BaseActivity() {
    /**
     * viewModels() scopes the view model to this activity, so uiState survives configuration
     * changes while the Compose content is rebuilt.
     */
    private val viewModel: PremiumSaleViewModel by viewModels()
    /**
     * The four source values stay null when their extra is absent and are forwarded unchanged to
     * the full premium screen opened from the paywall.
     */
    private var sourceScreen: String? = null
    private var sourceFeature: String? = null
    private var sourceDetail: String? = null
    private var sourceExtra: String? = null
    /**
     * Stays false unless the intent carries a "from_splash" boolean extra.
     */
    private var fromSplash: Boolean = false // flag para detectar si venimos del splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(PremiumIntentKeys.SOURCE_SCREEN)) {
            sourceScreen = intent.getStringExtra(PremiumIntentKeys.SOURCE_SCREEN)
        }
        if (intent.hasExtra(PremiumIntentKeys.SOURCE_FEATURE)) {
            sourceFeature = intent.getStringExtra(PremiumIntentKeys.SOURCE_FEATURE)
        }
        if (intent.hasExtra(PremiumIntentKeys.SOURCE_DETAIL)) {
            sourceDetail = intent.getStringExtra(PremiumIntentKeys.SOURCE_DETAIL)
        }
        if (intent.hasExtra(PremiumIntentKeys.SOURCE_EXTRA)) {
            sourceExtra = intent.getStringExtra(PremiumIntentKeys.SOURCE_EXTRA)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }

        // Notification launches log a different event name; both branches use the same category
        // and source-screen strings.
        if (intent.hasExtra(PremiumIntentKeys.FROM_NOTIFICATION)) {
            AnalyticsTracker.logScreenEvent("Sale Reminder - Opened", "Ad Sale", null, null, null,
                "Premium Screen - Sale", null)
        } else {
            AnalyticsTracker.logScreenEvent("Premium Sale View", "Ad Sale", null, null, null,
                "Premium Screen - Sale", null
            )
        }
        setContent {
            AppTheme {
                val ctx = LocalContext.current
                val snackbar = rememberSnackbarController()
                val scope = rememberCoroutineScope()

                // Busca la actividad recorriendo los ContextWrapper
                val activity = run {
                    // The walk starts at this activity, which is itself a NewSalePremiumActivity,
                    // so the first check returns it and `activity` is this instance; it is what
                    // viewModel.purchase receives.
                    var current: Context = this@NewSalePremiumActivity
                    while (current is ContextWrapper) {
                        if (current is NewSalePremiumActivity) {
                            return@run current
                        }
                        current = current.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }

                val state by viewModel.uiState.collectAsState()

                // Manejo de salida y popups
                var showExitDialog by remember { mutableStateOf(false) }

                // Keyed on Unit, this runs once each time the content enters composition, building
                // the sale config from the current context.
                LaunchedEffect(Unit) {
                    viewModel.load(saleConfigFrom(ctx))
                }

                // The launcher must be registered during composition; its results are routed to
                // onSaleResult.
                val launcher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    onSaleResult(result)
                }

                // Incrementar contador de ventas vistas
                LaunchedEffect(Unit) {
                    // Runs once per composition entry, so a stored count of 3 becomes 4; a
                    // recreated activity counts the view again.
                    val currentCount = AppPrefs.getSaleViewCount()
                    AppPrefs.setSaleViewCount(currentCount + 1)
                }

                // Mostrar popup de confirmación de salida
                if (showExitDialog) {
                    // Only the confirm action closes the screen, and it sets RESULT_CANCELED; the
                    // dismiss, cancel and close lambdas just hide the dialog, and the other lambda
                    // only logs that the dialog was viewed.
                    PremiumExitDialog(
                        {
                            AnalyticsTracker.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                        R.drawable.premium_sale_exit_icon,
                        stringResource(R.string.premium_sale_exit_title),
                        stringResource(R.string.premium_sale_exit_message),
                        stringResource(R.string.premium_sale_exit_confirm) to {
                            AnalyticsTracker.trackEvent("Premium Sale Exit Popup - Confirm Button Tapped")
                            showExitDialog = false
                            setResult(RESULT_CANCELED, Intent())
                            closeScreen(this@NewSalePremiumActivity)
                        },
                        stringResource(R.string.premium_sale_exit_cancel) to {
                            AnalyticsTracker.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                        {
                            AnalyticsTracker.trackEvent("PremiumSale-Exit Dialog-Viewed")
                        },
                        {
                            AnalyticsTracker.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        }
                    )
                }

                if (state.isLoading) {
                    // The loading dialog's dismiss callback does nothing, so it disappears only
                    // when isLoading turns false.
                    LoadingDialog {}
                }

                // Snackbar de eventos
                LaunchedEffect(state.saleEvent) {
                    // Keyed on the event wrapper, the effect reruns when a new wrapper arrives; if
                    // getContentIfNotHandled yields null, the effect ends without acting.
                    val event = state.saleEvent?.getContentIfNotHandled() ?: return@LaunchedEffect
                    when (event) {
                        SaleEvent.Idle -> Unit
                        SaleEvent.Purchased -> {
                            // The snackbar and the delayed close run in separate coroutines, so
                            // the screen closes after 1000 ms whether or not the snackbar is still
                            // showing.
                            scope.launch { snackbar.showMessage(SnackbarMessage.Text(getString(R.string.thanks_for_purchase_free_download_begins))) }
                            scope.launch { delay(1000); closeScreen(this@NewSalePremiumActivity) }
                        }
                        SaleEvent.PurchaseFailed -> {
                            // A failed purchase only shows a message; the screen stays open and no
                            // result is set.
                            scope.launch { snackbar.showMessage(SnackbarMessage.Text(getString(R.string.error_user_cancelled))) }
                        }
                        SaleEvent.Restored -> {
                            scope.launch { snackbar.showMessage(SnackbarMessage.Text(getString(R.string.you_already_have_full_access))) }
                            scope.launch { delay(1000); closeScreen(this@NewSalePremiumActivity) }
                        }
                        else -> Unit
                    }
                }

                // The paywall stays hidden, with only the loading dialog possible, until
                // bothAvailable accepts both prices, and then fades in.
                AnimatedVisibility(
                    visible = bothAvailable(state.sale.price, state.planPrices.price),
                    enter = fadeIn()
                ) {
                    PremiumSaleScreen(
                        snackbar,
                        state,
                        {
                            // The close action takes the same route as the system back press
                            // below.
                            handleExit(showExitDialog) { showExitDialog = it }
                        },
                        {
                            AnalyticsTracker.trackEventWithProperty("Restore Touched",
                                "Source Screen" to "Premium Screen - Old")
                            viewModel.restorePurchases()
                        },
                        {
                            AnalyticsTracker.trackEventWithProperty("Premium - Others Touched",
                                "Source Screen" to "Premium Screen - Old")
                            // The full premium screen receives the same source extras this
                            // activity was opened with, including nulls; its outcome comes back
                            // through onSaleResult.
                            val intent = PremiumIntents.create(ctx).apply {
                                putExtra(PremiumIntentKeys.SOURCE_SCREEN,  sourceScreen)
                                putExtra(PremiumIntentKeys.SOURCE_FEATURE, sourceFeature)
                                putExtra(PremiumIntentKeys.SOURCE_DETAIL,  sourceDetail)
                                putExtra(PremiumIntentKeys.SOURCE_EXTRA,   sourceExtra)
                            }
                            launcher.launch(intent)
                        },
                        {
                            // Purchase needs an activity reference, which is why the context walk
                            // above is done.
                            viewModel.purchase(activity)
                        },
                        {
                            ToastHelper.showToast(this@NewSalePremiumActivity, getString(R.string.lets_go_to_the_store))
                        }
                    )
                }

                // System back is taken over here, so leaving always goes through handleExit
                // instead of just finishing.
                ScreenBackHandler("Premium Sale Screen") {
                    handleExit(showExitDialog) { showExitDialog = it}
                }
            }
        }
    }

    // Función para manejar la salida
    private fun handleExit(showExitDialog: Boolean, setShowExitDialog: (Boolean) -> Unit) {
        // Premium status is read from AppPrefs at the moment of exit. A premium user leaves at
        // once with RESULT_OK; anyone else gets the flag set to true, and the confirmation dialog
        // appears on the next recomposition.
        if (AppPrefs.isPremium()) {
            // Usuario premium, salir directamente
            setResult(RESULT_OK, Intent())
            closeScreen(this)
        } else {
            // Usuario no premium, mostrar popup de confirmación
            setShowExitDialog(true)
        }
    }

    // Maneja el resultado de la pantalla premium lanzada
    private fun onSaleResult(result: ActivityResult) {
        // Only an OK result closes this screen; a cancelled full premium screen returns the user
        // to the sale paywall with no result set.
        if (isResultOk(result)) {
            setResult(RESULT_OK, Intent())
            closeScreen(this)
        }
    }

}
