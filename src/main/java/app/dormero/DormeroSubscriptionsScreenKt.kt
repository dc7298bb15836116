/*
 * Shows a test screen that lists paywall entry points in cards and opens the chosen paywall on
 * tap. Most rows call startPaywallActivity, which builds an Intent with an origin extra, an
 * optional forced trial-days extra and any caller extras, then launches the activity. The "Sale
 * Bottom Sheet" row instead sets the local salePremiumSheet flag, which puts
 * DormeroSalePremiumSheet into composition. That sheet loads sale products into a PaywallViewModel
 * and sends purchase and restore taps to it, and it clears the flag when it closes.
 */
package app.dormero

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.premium2.PaywallViewModel
import app.premium2.PaywallProducts.saleBucket
import app.theme.AppTheme
import app.utils.AppConstants
import app.view.components.SalePremiumBottomSheet
import app.view.components.backNavigationIcon
import com.velmerel.view.dormero.DormeroOnboardingPaywallActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity

/**
 * Needs a real ComponentActivity because vm.purchase is given one, so the hosting context is
 * unwrapped before anything is drawn.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DormeroSalePremiumSheet(onExit: () -> Unit) {
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    var activityContext: Context = context
    // Each pass peels off one ContextWrapper layer, for example a theme wrapper around the
    // activity. If a context that is not a wrapper is reached first, error throws
    // IllegalStateException and the sheet never composes.
    while (activityContext !is ComponentActivity) {
        if (activityContext !is ContextWrapper) error("No activity found")
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as ComponentActivity
    // viewModel() takes its owner from LocalViewModelStoreOwner, not from the activity found
    // above, so the two are not guaranteed to match.
    val vm: PaywallViewModel = viewModel()
    val state by vm.state.collectAsState()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on Unit, so products load once each time the sheet enters composition. Closing and
    // reopening the sheet runs the load again.
    LaunchedEffect(Unit) { vm.loadProducts(saleBucket(context)) }

    ModalBottomSheet(
        onDismissRequest = onExit,
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.background,
    ) {
        SalePremiumBottomSheet(
            onExit = onExit,
            onStartPurchase = { vm.purchase(activity) },
            onDismiss = { vm.restorePurchases() },
            onTrialToggleClick = {},
            onSuccessAnimationFinish = {},
            state = state,
        )
    }
}

/**
 * Single-screen harness that draws one row per entry point. Tap any row to force that paywall to
 * render.
 *
 * @param onExit Called when the user hits the back icon on the top bar
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DormeroSubscriptionsScreen(onExit: () -> Unit) {
    val context = LocalContext.current
    // A plain remember, so the open-sheet flag is lost if the activity is recreated.
    var salePremiumSheet by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { backNavigationIcon(onExit) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Tap a row to force-show a paywall. Chips force a trial-days value.",
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.caption,
            )

            DormeroCard("Onboarding") {
                // The same activity serves both rows; only the forced trial value differs. Passing
                // 0 still writes the extra, while rows that omit trialDays send no trial key at
                // all.
                PaywallEntry("How Trial Works") { startPaywallActivity(context, DormeroOnboardingPaywallActivity::class.java, trialDays = 3) }
                PaywallEntry("Basic") { startPaywallActivity(context, DormeroOnboardingPaywallActivity::class.java, trialDays = 0) }
            }

            Spacer(Modifier.height(8.dp))

            DormeroCard("Post Onboarding") {
                PaywallEntry("How Trial Works") { startPaywallActivity(context, HtwPremiumActivity::class.java, trialDays = 3) }
                PaywallEntry("Basic") { startPaywallActivity(context, HtwPremiumActivity::class.java, trialDays = 0) }
                PaywallEntry("More Options") { startPaywallActivity(context, OptionsPremiumActivity::class.java) }
                PaywallEntry("Sale") { startPaywallActivity(context, SalePremiumActivity::class.java) }
                PaywallEntry("Sale (no discount)") {
                    // This lambda runs after the standard extras are set, so it can add keys or
                    // overwrite them.
                    startPaywallActivity(context, SalePremiumActivity::class.java) { intent ->
                        intent.putExtra("dormero_sale_no_discount", true)
                    }
                }
                PaywallEntry("Special Event") { startPaywallActivity(context, SpecialEventPremiumActivity::class.java) }
                PaywallEntry("Sale Bottom Sheet") { salePremiumSheet = true }
            }
        }

        // The sheet exists only while the flag is true. Resetting the flag in onExit removes it
        // from composition, and its LaunchedEffect goes with it.
        if (salePremiumSheet) {
            DormeroSalePremiumSheet(onExit = { salePremiumSheet = false })
        }
    }
}

@Composable
private fun PaywallEntry(label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row, not just the text, takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
    }
}

// region Helper
private fun startPaywallActivity(
    context: Context,
    activityClass: Class<*>,
    trialDays: Int? = null,
    configure: (Intent) -> Unit = {}
) {
    val intent = Intent(context, activityClass).apply {
        // NEW_TASK lets startActivity succeed even when the context passed in is not an activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(AppConstants.originKey, "Dormero")
        // Null means the launched screen gets no trial key, not a value of zero.
        if (trialDays != null) putExtra("dormero_force_trial_days", trialDays)
        configure(this)
    }
    context.startActivity(intent)
}
// endregion
