/*
 * Renders the games premium paywall in Compose and holds no state of its own. A Scaffold supplies
 * a top bar with only a close button and a snackbar host, and its content padding is passed into
 * PaywallContent. PaywallContent stacks a header image, a title and a bordered card of benefits,
 * then uses a weighted spacer to push the shared premium footer to the bottom. The footer gets the
 * caller's four click lambdas unchanged, plus a PurchaseSummary slot that reads the selected
 * product's price from PaywallState when it is composed.
 */
package app.loading.dots

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.view.components.premiumCheckedText
import app.view.premium.premiumFooter
import app.premium2.PaywallState
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.closeNavigationIcon
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import com.velmerel.managers.SnackbarStateHolder

/** Games premium paywall. */
@Composable
fun GamesPremiumScreen(
    state: PaywallState,
    hostState: SnackbarStateHolder,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    // navigationBarsPadding keeps the content clear of the system navigation bar.
    // testTagsAsResourceId exposes testTag values, such as "paywall.close", as resource ids to
    // tests that run outside Compose, and this applies to the whole subtree. The transparent
    // container lets whatever is behind the screen show through.
    Scaffold(
        modifier = androidx.compose.ui.Modifier.navigationBarsPadding().semantics { testTagsAsResourceId = true },
        topBar = { TopBar(onBackClicked = onBackClicked) },
        snackbarHost = { SnackbarHost(hostState = hostState) },
        containerColor = Color.Transparent
    ) { paddingValues ->
        PaywallContent(
            onPurchaseClicked = onPurchaseClicked,
            onRestoreClicked = onRestoreClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
            state = state,
            paddingValues = paddingValues,
        )
    }
}

@Composable
private fun TopBar(onBackClicked: () -> Unit) {
    // The title is empty, so the bar shows nothing but the close icon.
    screenTopBar(
        title = "",
        navigationIcon = { CloseButton(onBackClicked = onBackClicked) },
    )
}

@Composable
private fun CloseButton(onBackClicked: () -> Unit) {
    // The test tag lets UI tests find this button, and a click goes straight to onBackClicked.
    closeNavigationIcon(
        modifier = androidx.compose.ui.Modifier.testTag("paywall.close"),
        onClick = onBackClicked,
    )
}

@Composable
private fun SnackbarHost(hostState: SnackbarStateHolder) { showSnackbarHost(hostState) }

@Composable
private fun PaywallContent(
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    state: PaywallState,
    paddingValues: PaddingValues,
) {
    // Modifier order matters here: the Scaffold insets are applied first, then fillMaxSize, then
    // 24dp and 10dp margins inside the space left below the top bar.
    Column(
        modifier = androidx.compose.ui.Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painter = painterResource(StringIds.gamesPremiumHeader),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = androidx.compose.ui.Modifier.size(240.dp),
        )
        Text(
            text = stringResource(StringRes.gamesPremiumTitle),
            style = AppTheme.typography.headlineMedium,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(bottom = 18.dp),
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
        val cornerRadius = 20.dp
        val gradient = AppTheme.colorScheme.surface
        val borderColor = AppTheme.colorScheme.outline
        // height(IntrinsicSize.Max) sizes the card to its content's maximum intrinsic height. The
        // padding comes last, so it insets the benefit rows inside the background and border
        // instead of outside them.
        Box(
            modifier = androidx.compose.ui.Modifier
                .background(gradient, RoundedCornerShape(cornerRadius))
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(16.dp)
                )
                .clip(RoundedCornerShape(cornerRadius))
                .height(IntrinsicSize.Max)
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            Row(modifier = androidx.compose.ui.Modifier.fillMaxWidth()) {
                // The list is fixed at three benefit lines, spaced 12dp apart.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    premiumCheckedText(text = stringResource(StringRes.gamesPremiumBenefit1))
                    premiumCheckedText(text = stringResource(StringRes.gamesPremiumBenefit2))
                    premiumCheckedText(text = stringResource(StringRes.gamesPremiumBenefit3))
                }
            }
        }
        // weight(1f) claims the Column's leftover height, which pins the footer to the bottom. If
        // the content above already fills the screen, the spacer gets zero height.
        Spacer(modifier = androidx.compose.ui.Modifier.weight(1f))
        // The footer owns the purchase, restore, others and terms actions. This screen only
        // supplies the price line as a slot.
        premiumFooter(
            purchaseSummary = {
                PurchaseSummary(state = state)
            },
            onPurchaseClicked = onPurchaseClicked,
            onRestoreClicked = onRestoreClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
        )
    }
}

@Composable
private fun PurchaseSummary(state: PaywallState) {
    // The plan is looked up on each composition of this summary. Its displayPrice() is the format
    // argument of the gamesPremiumPlanPrice string.
    val plan = state.selectedProduct()
    Text(
        text = stringResource(StringRes.gamesPremiumPlanPrice, plan.displayPrice()),
        style = AppTheme.typography.bodyMedium,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(vertical = VERTICAL_PADDING),
        color = AppTheme.colorScheme.textSecondary,
        textAlign = TextAlign.Center
    )
}

/**
 * The same padding is used above and below the price line.
 */
private val VERTICAL_PADDING = 8.dp
