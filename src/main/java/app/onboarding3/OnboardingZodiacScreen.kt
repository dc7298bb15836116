/*
 * Lets the user pick a zodiac sign during onboarding from a scrolling list of checkable rows.
 * OnboardingZodiacScreen owns a selection holder and a coroutine scope. It passes a row builder to
 * ZodiacScreenContent, which lays out an animated header and one cascading box for each ZodiacSign
 * entry. Each row reads the holder's valueState to show its check and icon state. A click launches
 * emitAfterDelay on the holder with the tapped sign and onZodiacSignSelected, so the selection
 * reaches the caller through the holder, not straight from the click.
 */
package app.onboarding3

import app.onboarding.AnimatedOnboardingHeader
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.onboardingCascadeIn
import app.onboarding.DelayedValueHolder
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.paddedModifier
import app.onboarding.verticalAlignment
import app.onboarding.contentPadding
import app.onboarding.spacing
import app.profile2.ZodiacSign
import app.resources.StringRes
import app.view.components.onboardingCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun OnboardingZodiacScreen(
    zodiacSign: ZodiacSign? = null,
    onZodiacSignSelected: (ZodiacSign) -> Unit,
) {
    // Tied to this composition, so a delayed emit that is still running is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Built from the incoming zodiacSign; every row compares this holder's valueState with its own
    // sign.
    val selectedZodiacSign = rememberBlockingDelayedSelection(zodiacSign)
    // dailyEntryKind is the ZodiacSign for the row being built.
    ZodiacScreenContent(paddedModifier) { dailyEntryKind ->
        ZodiacSignItem(
            selectedZodiacSign = selectedZodiacSign,
            scope = scope,
            onZodiacSignSelected = onZodiacSignSelected,
            zodiacSign = dailyEntryKind
        )
    }
}

@Composable
private fun ZodiacSignItem(
    selectedZodiacSign: DelayedValueHolder<ZodiacSign?>,
    scope: CoroutineScope,
    onZodiacSignSelected: (ZodiacSign) -> Unit,
    zodiacSign: ZodiacSign
) {
    // A plain equality check against the holder's current value; while that value is null, no row
    // is checked.
    val isSelected = selectedZodiacSign.valueState == zodiacSign
    onboardingCheck(
        text = stringResource(zodiacSign.label),
        checked = isSelected,
        leadingIcon = {
            ZodiacSignIcon(
                zodiacSign,
                selectedZodiacSign
            )
        },
        onClick = {
            scope.launch {
                // Launched so the click handler returns at once; the sign and the callback both go
                // to the holder, and the holder is what calls onZodiacSignSelected.
                selectedZodiacSign.emitAfterDelay(zodiacSign, onZodiacSignSelected)
            }
        }
    )
}

@Composable
private fun ZodiacSignIcon(
    zodiac: ZodiacSign,
    selectedZodiacSign: DelayedValueHolder<ZodiacSign?>
) {
    // Uses the same selection comparison as the row, so the 28 dp icon changes state together with
    // the check.
    chipLeadingIcon(
        modifier = Modifier.size(28.dp),
        icon = zodiac.iconRes,
        isSelected = selectedZodiacSign.valueState == zodiac
    )
}

/**
 * Public and free of selection logic: callers supply itemContent to draw each sign, and this
 * function handles only layout and entrance animation.
 */
@Composable
fun ZodiacScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (ZodiacSign) -> Unit
) {
    val appeared = rememberOnboardingAppeared()
    // The first two cascade slots are left for the header and each sign gets one slot, so the
    // signs take slots 2 up to totalItems - 1.
    val totalItems = ZodiacSign.entries.size + 2

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboardingZodiacTitle),
            stringResource(StringRes.onboardingZodiacSubtitle),
            totalItems
        )
        // Remembered once; the enum entries never change, so the list isn't rebuilt on
        // recomposition.
        val zodiacSigns = remember { ZodiacSign.entries }
        // Only this inner column scrolls, so the header stays in place above the list.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // index + 2 skips the header's slots; for example, the third sign (index 2) gets slot
            // 4.
            zodiacSigns.forEachIndexed { index, zodiacSign ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(appeared, index + 2, totalItems),
                    contentAlignment = Alignment.Center
                ) {
                    itemContent(zodiacSign)
                }
            }
        }
    }
}
