/*
 * Shows the onboarding benefits page: a Lottie animation above a title and three icon-and-text
 * benefit rows, with a continue button that calls onNext. The animation first plays in full, and
 * once it reaches frame 554 a side effect narrows its clip to frames 219–555 so only that range
 * keeps looping. The title, rows and button each get an entrance modifier built from the shared
 * reduce-motion flag, a position from 0 to 4 and the same total of 5.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.animatedButtonEntrance
import app.onboarding.animatedEntrance
import app.onboarding.onboardingContentModifier
import app.onboarding.rememberReduceMotion
import app.resources.R
import app.view.components.onboardingIconText
import app.view.components.onboardingTitle
import app.view.components.primaryButton
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun OnboardingBenefitsScreen(onNext: () -> Unit) {
    /** True until the animation has played through its intro once. */
    val isDialogVisible = remember { mutableStateOf(true) }
    /** Frame range the animation is restricted to, or null for the whole animation. */
    val progressState: MutableState<LottieClipSpec?> = remember { mutableStateOf(null) }

    // The composition loads asynchronously, so its value is null until the raw resource is parsed;
    // the frame check below skips the null case.
    val carouselState = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.onboarding_benefits_animation),
    )

    // With Int.MAX_VALUE iterations the animation keeps repeating; while the clip spec is null
    // each pass covers the whole animation.
    val progress by animateLottieCompositionAsState(
        composition = carouselState.value,
        clipSpec = progressState.value,
        iterations = Int.MAX_VALUE,
    )

    val reduceMotion = rememberReduceMotion()
    val scrollPosition = rememberScrollState()

    Column(
        modifier = onboardingContentModifier(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this scrolling column the height left over after the button, so long
        // content scrolls while the button stays in view.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollPosition),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Fixed at 230 dp high; Crop scales the animation to fill those bounds and cuts off
            // any overflow.
            LottieAnimation(
                composition = carouselState.value,
                progress = { progress },
                modifier = Modifier.height(230.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )

            /** Once the intro has played, keep looping the tail section of the animation. */
            val composition = carouselState.value
            // Converts progress to a frame number; for a composition spanning frames 0 to 600,
            // progress 0.924 gives about 554.4, which passes. The isDialogVisible guard lets the
            // switch happen once, since later recompositions past frame 554 would otherwise
            // schedule it again.
            if (isDialogVisible.value && composition != null && composition.getFrameForProgress(progress) >= 554f) {
                // The state writes run in SideEffect, after the composition is applied, not during
                // composition itself.
                SideEffect {
                    isDialogVisible.value = false
                    // The new clip ends at 555, one frame past the 554 threshold, and the
                    // repeating iterations continue inside it.
                    progressState.value = LottieClipSpec.Frame(219, 555)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The title takes position 0; the three benefit rows take 1 to 3 and the button 4.
                Box(modifier = Modifier.animatedEntrance(reduceMotion, 0, 5)) {
                    onboardingTitle(text = stringResource(R.string.onboarding_benefits_title))
                }
                Spacer(modifier = Modifier.height(16.dp))

                /** Section: benefits. */
                onboardingIconText(
                    icon = R.drawable.ic_onboarding_benefit_first,
                    text = stringResource(R.string.onboarding_benefit_first),
                    modifier = Modifier.animatedEntrance(reduceMotion, 1, 5),
                )

                onboardingIconText(
                    icon = R.drawable.ic_onboarding_benefit_second,
                    text = stringResource(R.string.onboarding_benefit_second),
                    modifier = Modifier.animatedEntrance(reduceMotion, 2, 5),
                )

                onboardingIconText(
                    icon = R.drawable.ic_onboarding_benefit_third,
                    text = stringResource(R.string.onboarding_benefit_third),
                    modifier = Modifier.animatedEntrance(reduceMotion, 3, 5),
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Sits outside the scrolling column, after the weighted area, so it stays at the bottom of
        // the outer column.
        primaryButton(
            text = stringResource(R.string.onboarding_benefits_continue),
            modifier = Modifier
                .fillMaxWidth()
                .animatedButtonEntrance(reduceMotion, 4, 5),
            onClick = onNext,
        )
    }
}
