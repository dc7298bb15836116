/*
 * Builds a paywall screen from a PaywallState: a Scaffold with a top bar, a snackbar host and a
 * body holding a scrolling benefit list, two plan chips and a footer. DualPremiumScreen reads the
 * discount and the string and icon resources once, then hands them to the private PremiumContent
 * as plain values. Every user action leaves through the callback lambdas, and the screen keeps no
 * state of its own beyond the remembered discount and scroll position. A chip tap only calls
 * onChangeProduct, so the highlight moves only when the caller supplies a new state whose
 * selectedPlan differs.
 */
package app.loading.dots

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.premium2.PaywallState
import app.premium2.PlanType
import app.resources.R
import app.theme.AppTheme
import app.view.components.closeButton
import app.view.components.featureLabel
import app.view.components.planChip
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.premium.premiumFooter
import com.velmerel.managers.SnackbarStateHolder

/**
 * The opt-in is required because testTagsAsResourceId, set on the Scaffold below, is an
 * experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DualPremiumScreen(
    state: PaywallState,
    hostState: SnackbarStateHolder,
    onChangeProduct: (PlanType) -> Unit,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit
) {
    // Keyed on state, so the discount is read again only when a different state arrives; a value
    // above zero changes the title, the annual chip's padding and its badge.
    val discount = remember(state) { state.annualProduct.discount }
    // Side length of the premium icon.
    val space = 100.dp

    // The resource id is remembered without a key, so it is fixed for as long as this call stays
    // in the composition.
    val iconRes = painterResource(remember { R.drawable.premium_icon })
    // These four strings fill the four feature labels in PremiumContent, in the order title,
    // label, body, button.
    val timelineTitle = stringResource(R.string.premium_benefit_one)
    val timelineLabel = stringResource(R.string.premium_benefit_two)
    val timelineBody = stringResource(R.string.premium_benefit_three)
    val timelineButton = stringResource(R.string.premium_benefit_four)

    Scaffold(
        modifier =
            Modifier
                .semantics {
                    // Lets UI automation tools find nodes by their testTag, such as
                    // "paywall.close", as if it were a resource id.
                    testTagsAsResourceId = true
                }
                .background(AppTheme.colorScheme.background)
                .systemBarsPadding(),
        topBar = { PremiumTitle(discount, onBackClicked) },
        snackbarHost = { HostSnackbar(hostState) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        PremiumContent(
            onRestoreClicked = onRestoreClicked,
            onPurchaseClicked = onPurchaseClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
            space = space,
            iconRes = iconRes,
            timelineTitle = timelineTitle,
            timelineLabel = timelineLabel,
            timelineBody = timelineBody,
            timelineButton = timelineButton,
            state = state,
            discount = discount,
            onChangeProduct = onChangeProduct,
            modifier = padding,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PremiumTitle(
    discount: Int,
    onBackClicked: () -> Unit,
) {
    // The title follows the sign of discount: 20 picks premium_title_discount, while 0 or a
    // negative value picks premium_title.
    screenTopBar(
        title = stringResource(if (discount > 0) R.string.premium_title_discount else R.string.premium_title),
        navigationIcon = {
            closeButton(
                modifier = Modifier.testTag("paywall.close"),
                onClicked = onBackClicked,
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
    )
}

@Composable
private fun HostSnackbar(hostState: SnackbarStateHolder) {
    showSnackbarHost(hostState)
}

@Composable
private fun PremiumContent(
    onRestoreClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    space: Dp,
    iconRes: Painter,
    timelineTitle: String,
    timelineLabel: String,
    timelineBody: String,
    timelineButton: String,
    state: PaywallState,
    discount: Int,
    onChangeProduct: (PlanType) -> Unit,
    modifier: PaddingValues,
) {
    // The Scaffold padding is applied first so content clears the top bar, and the 24/10 dp
    // margins are added inside that area.
    Column(
        modifier =
            Modifier
                .padding(modifier)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
    ) {
        // weight(1f) gives this scrolling list all height left after the chip row and footer, so
        // those two stay at the bottom and only the list scrolls.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The tint is always yellow, whatever the theme colours are.
            Icon(
                painter = iconRes,
                contentDescription = "Premium",
                modifier =
                    Modifier
                        .size(space)
                        .align(Alignment.CenterHorizontally),
                tint = Color.Yellow,
            )
            Text(
                text = stringResource(R.string.premium_subtitle),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 18.dp),
                color = AppTheme.colorScheme.secondaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )

            featureLabel(timelineTitle)

            featureLabel(timelineLabel)

            featureLabel(timelineBody)

            featureLabel(timelineButton)
        }

        Row(
            modifier =
                Modifier.padding(top = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a discount the annual chip's vertical padding drops from 34 dp to 16 dp,
            // leaving room for the badge; the monthly chip always uses 34 dp.
            planChip(
                modifier =
                    Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                contentModifier =
                    Modifier.padding(horizontal = 2.dp, vertical = if (discount > 0) 16.dp else 34.dp),
                text = stringResource(R.string.plan_annual),
                price = stringResource(R.string.plan_annual_price, state.annualProduct.price),
                offerText =
                    if (discount > 0) {
                        // The discount number is passed as the format argument of the badge
                        // string, so a discount of 20 yields that string filled with 20.
                        stringResource(
                            R.string.plan_discount_badge,
                            discount,
                        )
                    } else {
                        // A null offerText means the annual chip is drawn without a badge.
                        null
                    },
                onClick = { onChangeProduct(PlanType.anual) },
                isSelected = state.selectedPlan == PlanType.anual,
                planType = PlanType.anual,
            )

            // The monthly chip passes neither offerText nor planType, so planChip's own defaults
            // apply to both.
            planChip(
                modifier =
                    Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                contentModifier =
                    Modifier.padding(horizontal = 2.dp, vertical = 34.dp),
                text = stringResource(R.string.plan_monthly),
                price = stringResource(R.string.plan_monthly_price, state.monthlyProduct.price),
                onClick = { onChangeProduct(PlanType.monthly) },
                isSelected = state.selectedPlan == PlanType.monthly,
            )
        }

        // The footer sits outside the scrolling column, so its purchase, restore, others and terms
        // actions stay visible at any scroll position.
        premiumFooter(
            onPurchaseClicked = onPurchaseClicked,
            onRestoreClicked = onRestoreClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
        )
    }
}
