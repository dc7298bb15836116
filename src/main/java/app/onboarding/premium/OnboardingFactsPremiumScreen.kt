/*
 * Shows the onboarding paywall and switches between two layouts based on the trial length in the
 * paywall state. OnboardingFactsPremiumScreen finds the hosting BaseActivity and collects
 * PaywallViewModel state. It loads the onboarding products once and owns the snackbar host and a
 * loading flag, then passes plain callbacks down. When info.count is non-zero it shows
 * OnboardingNewHowTrialWorksScreen; otherwise OnboardingFactsPremiumScreenContent draws a header
 * image and a list of benefits that appear one after another. Below the list sit the price, a
 * purchase button and the terms, restore and privacy links. The content composable only renders
 * and reports taps, logging analytics before each callback; purchase and restore go through the
 * view model, and terms and privacy open URLs through AppLauncher with the activity.
 */
package app.onboarding.premium

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.DelayedAnimatedVisibility
import app.onboarding.formatPrice
import app.onboarding.trial.OnboardingNewHowTrialWorksScreen
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.premium2.PaywallProducts
import app.premium2.PaywallState
import app.premium2.PaywallViewModel
import app.utils.LegalUrls
import app.view.components.TextDefaults
import app.view.components.paywallCloseReveal
import app.view.components.premiumButton
import app.view.components.premiumCheckedText
import app.view.components.clickableText
import app.view.components.showSnackbarHost
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.rememberSnackbarHostState
import premium.premiumViewModel

/**
 * Builds both branches with the same callbacks, so purchase, restore, close and legal links act
 * the same in either layout. The default view model is created with origin "Onboarding", the same
 * origin passed to purchase below.
 */
@Composable
fun OnboardingFactsPremiumScreen(
    viewModel: PaywallViewModel = premiumViewModel(origin = "Onboarding"),
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    var current: Context = LocalContext.current
    // Runs on every recomposition and follows baseContext one wrapper at a time until a
    // BaseActivity is found. If it reaches a context that is neither, it throws
    // IllegalStateException, so the screen can only be hosted inside a BaseActivity. The activity
    // is needed because purchase and AppLauncher.openUrl take it rather than a plain context.
    while (current !is BaseActivity) {
        if (current !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        current = current.baseContext
    }
    // The loop only exits when current is a BaseActivity, so this cast cannot fail.
    val activity: BaseActivity = current as BaseActivity
    val snackbarHostState = rememberSnackbarHostState()
    // Becomes true when a restore starts and is passed to the scaffold as showLoading. The
    // scaffold clears it through onRestored. remember keeps the value across recompositions but
    // not when the composable leaves the composition.
    val isReturningFromSettings = remember { mutableStateOf(false) }

    // Each new PaywallState emitted by the view model triggers recomposition, which re-evaluates
    // the branch below.
    val state = viewModel.state.collectAsState()
    NewOnboardingPremiumScaffold(
        appPremiumState = state.value,
        hostState = snackbarHostState,
        onContinue = onContinue,
        showLoading = isReturningFromSettings.value,
        onRestored = { isReturningFromSettings.value = false }
    ) {
        // The Unit key starts the product load once when this content enters the composition, and
        // recomposition does not restart it. It runs again only if the content is removed and
        // re-added.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(PaywallProducts.onboardingYearlyBucket(context))
        }

        // Any non-zero count picks the trial layout, including a negative one. For example, count
        // 7 shows OnboardingNewHowTrialWorksScreen and count 0 shows the benefit list. Because
        // state changes recompose this, the layout can switch after the products load.
        if (state.value.info.count != 0) {
            OnboardingNewHowTrialWorksScreen(
                state = state.value,
                hostState = snackbarHostState,
                onPurchase = { viewModel.purchase(activity, origin = "Onboarding") },
                onRestore = {
                    isReturningFromSettings.value = true
                    viewModel.restorePurchases()
                },
                onClose = { onContinue() },
                onTerms = { AppLauncher.openUrl(activity, LegalUrls.getTermsUrl(context)) },
                onPrivacy = { AppLauncher.openUrl(activity, LegalUrls.getPrivacyPolicyUrl(context)) }
            )
        } else {
            OnboardingFactsPremiumScreenContent(
                appPremiumState = state.value,
                hostState = snackbarHostState,
                onPurchase = {
                    viewModel.purchase(activity, origin = "Onboarding")
                },
                onRestore = {
                    isReturningFromSettings.value = true
                    viewModel.restorePurchases()
                },
                onClose = { onContinue() },
                onTerms = { AppLauncher.openUrl(activity, LegalUrls.getTermsUrl(context)) },
                onPrivacy = { AppLauncher.openUrl(activity, LegalUrls.getPrivacyPolicyUrl(context)) }
            )
        }
    }
}

/**
 * Stateless: everything it shows comes from appPremiumState, and every action is handed to the
 * caller's lambdas. Analytics events are sent just before the purchase, terms and restore
 * callbacks.
 */
@Composable
fun OnboardingFactsPremiumScreenContent(
    appPremiumState: PaywallState,
    hostState: SnackbarStateHolder,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Main Content
        Scaffold(
            snackbarHost = { showSnackbarHost(hostState) },
            containerColor = Color.Transparent
        ) { paddingValues ->
            Column(
                Modifier.fillMaxSize()
            ) {
                // The header takes 0.4 of the height and the lower column 0.6. On an 800 dp tall
                // column that is 320 dp for the image and 480 dp for the text and buttons.
                Box(
                    modifier = Modifier
                        .weight(0.4f)
                ) {
                    Image(
                        modifier = Modifier
                            .fillMaxSize(),
                        painter = painterResource(StringIds.premiumHeader),
                        contentDescription = "",
                        contentScale = ContentScale.Crop,
                    )
                    // The header is not padded by the Scaffold insets, so the button is pushed
                    // down by the top padding to keep it clear of the top inset.
                    paywallCloseReveal(3500L) {
                        // Close button, revealed after a delay
                        IconButton(
                            onClick = onClose,
                            modifier = Modifier.offset(x = 0.dp, y = paddingValues.calculateTopPadding())
                        ) {
                            PremiumContent.closeIcon()
                        }
                    }
                }
                // The Scaffold padding is applied only to this lower column, which lets the header
                // image reach the top edge.
                Column(
                    modifier = Modifier
                        .weight(0.6f)
                        .padding(paddingValues)
                ) {
                    // weight(1f) gives the scrolling list whatever height is left, so the purchase
                    // block below stays in view while long benefit text scrolls.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        // The reveal delays rise by 300 ms per item, from 600 to 2100, and the
                        // purchase block follows at 2400 so it appears last. A count above zero
                        // uses the trial wording with the count as a format argument; zero or less
                        // uses the no-trial wording.
                        DelayedAnimatedVisibility(delayMillis = 600) {
                            if (appPremiumState.info.count > 0) {
                                premiumCheckedText(
                                    stringResource(
                                        StringRes.trialFirstBenefit,
                                        appPremiumState.info.count
                                    )
                                )
                            } else {
                                premiumCheckedText(
                                    stringResource(StringRes.noTrialFirstBenefit)
                                )
                            }
                        }
                        DelayedAnimatedVisibility(delayMillis = 900) {
                            PremiumContent.benefitOne()
                        }
                        DelayedAnimatedVisibility(delayMillis = 1200) {
                            PremiumContent.benefitTwo()
                        }
                        DelayedAnimatedVisibility(delayMillis = 1500) {
                            PremiumContent.benefitThree()
                        }
                        DelayedAnimatedVisibility(delayMillis = 1800) {
                            // Same count rule as the first benefit, with the trial count passed to
                            // the trial string.
                            if (appPremiumState.info.count > 0) {
                                premiumCheckedText(
                                    stringResource(
                                        StringRes.trialSecondBenefit,
                                        appPremiumState.info.count
                                    )
                                )
                            } else {
                                premiumCheckedText(
                                    stringResource(
                                        StringRes.noTrialSecondBenefit
                                    )
                                )
                            }
                        }
                        // formatPrice combines the stored price and currency using the current
                        // context.
                        DelayedAnimatedVisibility(delayMillis = 2100) {
                            premiumCheckedText(
                                formatPrice(
                                    LocalContext.current,
                                    appPremiumState.info.price,
                                    appPremiumState.info.currency
                                )
                            )
                        }
                    }

                    DelayedAnimatedVisibility(
                        delayMillis = 2400,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                    ) {
                        Column {
                            // For count 3, trialPriceSummary is formatted with 3 and the price.
                            // For count 0, priceSummary gets only the price. Here the price is
                            // passed as stored, without formatPrice.
                            val trialText = if (appPremiumState.info.count > 0) {
                                stringResource(
                                    StringRes.trialPriceSummary,
                                    appPremiumState.info.count,
                                    appPremiumState.info.price
                                )
                            } else {
                                stringResource(
                                    StringRes.priceSummary,
                                    appPremiumState.info.price
                                )
                            }

                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 8.dp),
                                text = trialText,
                                color = TextDefaults.colors.defaultColor,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.headline
                            )

                            // Sends two events on each tap: one tagged with the suborigin and one
                            // with the onboarding origin. After both are sent it calls onPurchase.
                            premiumButton(
                                text = stringResource(StringRes.purchaseButton),
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    AnalyticsManager.trackEvent(
                                        event = "Purchase Touched",
                                        "Suborigin" to "Original Paywall"
                                    )
                                    AnalyticsManager.trackEvent(
                                        event = "Premium Screen - Purchase Button Tapped",
                                        "Origin" to "Onboarding"
                                    )
                                    onPurchase()
                                }
                            )
                            // Each of the three links has weight 1f, so they split the row width
                            // equally whatever their text length.
                            Row(
                                modifier = Modifier.padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                clickableText(
                                    text = stringResource(StringRes.termsLink),
                                    modifier = Modifier.weight(1f),
                                    onClick = {
                                        AnalyticsManager.trackEvent("Settings - Terms Touched")
                                        onTerms()
                                    }
                                )
                                // Logs the restore event before calling onRestore. In
                                // OnboardingFactsPremiumScreen, onRestore sets the loading flag
                                // and then calls restorePurchases.
                                clickableText(
                                    text = stringResource(StringRes.restoreLink),
                                    modifier = Modifier.weight(1f),
                                    onClick = {
                                        AnalyticsManager.trackEvent(
                                            event = "Restore Touched",
                                            "Suborigin" to "Original Paywall"
                                        )
                                        onRestore()
                                    }
                                )
                                // Forwards straight to onPrivacy, which the caller uses to open
                                // the privacy policy URL.
                                clickableText(
                                    text = stringResource(StringRes.privacyLink),
                                    modifier = Modifier.weight(1f),
                                    onClick = {
                                        onPrivacy()
                                    }
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
