/*
 * Builds an onboarding step with a title, a subtitle, a continue button and optional media from a
 * drawable or a Lottie spec. OnboardingSectionScreen either hands off to SectionContent, which
 * centres media and texts, or stacks an image half above a text column itself. Each layout reads
 * animateEnabled() once and passes that one flag to every entrance modifier. Title and subtitle go
 * through sectionTitleEntrance, so layoutVariant picks the slide direction in either layout, and
 * the three animated elements are numbered 0, 1 and 2 out of 3.
 */
package app.onboarding3

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.view.components.PrimaryButton
import app.onboarding.OnboardingTextRole
import app.onboarding.animateEnabled
import app.onboarding.onboardingContentAlignment
import app.onboarding.onboardingContentModifier
import app.onboarding.populateAlpha
import app.onboarding.populateFromRightHorizontally
import app.onboarding.populateHorizontally
import app.onboarding.scalePopIn

/**
 * onContinue runs on each button tap. The lottie spec is read only by the SectionContent path, and
 * the column layout below ignores it.
 */
@Composable
fun OnboardingSectionScreen(
    title: String,
    subtitle: String,
    @DrawableRes imageRes: Int?,
    lottie: LottieCompositionSpec? = null,
    buttonText: String,
    layoutVariant: Boolean = false,
    onContinue: () -> Unit
) {
    // Media-first layout for the listed app flavours
    if (listOf("vocabulary", "silbo").contains("facts")) {
        SectionContent(
            lottie = lottie,
            imageRes = imageRes,
            title = title,
            subtitle = subtitle,
            buttonText = buttonText,
            layoutVariant = layoutVariant,
            onContinue = onContinue
        )
    } else {
        val animateEntrance = animateEnabled()
        Column {
            if (imageRes != null) {
                if (listOf("biblewidgets").contains("facts")) {
                    Spacer(modifier = Modifier.height(72.dp))
                }

                // The image box and the text column both take weight(1f), so with an image each
                // gets half of the Column's remaining height, and ContentScale.Crop fills that
                // half and trims the overflow.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .scalePopIn(animateEntrance)
                        .paint(painterResource(id = imageRes), contentScale = ContentScale.Crop)
                )
            }

            // When imageRes is null, this column is the only weighted child and fills the whole
            // height.
            Column(
                modifier = onboardingContentModifier.weight(1f),
                horizontalAlignment = onboardingContentAlignment
            ) {
                Spacer(modifier = Modifier.height(24.dp))

                // With no image, this spacer and the one before the button share the slack
                // equally, which centres the texts vertically. With an image, only the lower
                // spacer remains, so the texts sit 24dp below the image and the button goes to the
                // bottom.
                if (imageRes == null) {
                    Spacer(modifier = Modifier.weight(1f))
                }

                Box(
                    modifier = Modifier.sectionTitleEntrance(
                        animate = animateEntrance,
                        enterFromRight = layoutVariant,
                        index = 0,
                        role = OnboardingTextRole.Title
                    )
                ) {
                    SectionTitleText(title)
                }
                Spacer(modifier = Modifier.height(8.dp))

                Box(
                    modifier = Modifier.sectionTitleEntrance(
                        animate = animateEntrance,
                        enterFromRight = layoutVariant,
                        index = 1,
                        role = OnboardingTextRole.Subtitle
                    )
                ) {
                    SectionSubtitleText(subtitle)
                }

                Spacer(modifier = Modifier.weight(1f))

                // Index 2 of 3 makes the button the last staggered element, after the title (0)
                // and the subtitle (1).
                PrimaryButton(
                    buttonText,
                    Modifier.fillMaxWidth().populateAlpha(animateEntrance, 2, 3),
                    onClick = { onContinue() }
                )
            }
        }
    }
}

@Composable
private fun Modifier.sectionTitleEntrance(
    animate: Boolean,
    enterFromRight: Boolean,
    index: Int,
    role: OnboardingTextRole,
): Modifier {
    // Only the right-entry animation receives the text role. populateHorizontally gets just the
    // position and the total of 3.
    return if (enterFromRight) {
        populateFromRightHorizontally(animate, index, 3, role)
    } else {
        populateHorizontally(animate, index, 3)
    }
}

@Composable
fun SectionContent(
    lottie: LottieCompositionSpec?,
    @DrawableRes imageRes: Int?,
    title: String,
    subtitle: String,
    buttonText: String,
    layoutVariant: Boolean = false,
    onContinue: () -> Unit
) {
    // Media is shown if either source is given. When both are given, the Lottie animation is drawn
    // and imageRes is ignored.
    val hasMedia = lottie != null || imageRes != null
    // Pull the texts up when media is shown above them
    val contentOffset = (if (hasMedia) -48 else 0).dp
    val animateEntrance = animateEnabled()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp)
    ) {
        // An offset moves the drawn content without changing its measured size. The -48dp shift
        // therefore lifts the media and texts while the button below keeps its place: a block that
        // would be centred at y is drawn at y - 48dp.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().offset(y = contentOffset),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            if (hasMedia) {
                // fillMaxWidth plus aspectRatio(1f) gives a square as wide as the padded column,
                // for example 312dp on a 360dp-wide screen after 24dp of padding on each side.
                Box(
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f).scalePopIn(animateEntrance)
                ) {
                    if (lottie != null) {
                        val composition by rememberLottieComposition(lottie)
                        // With iterations of Int.MAX_VALUE, the animation keeps looping for as
                        // long as this content stays composed.
                        val progress by animateLottieCompositionAsState(
                            composition,
                            iterations = Int.MAX_VALUE
                        )

                        // Passing progress as a lambda means the state is read while drawing
                        // rather than during composition, so a new frame does not recompose this
                        // function.
                        LottieAnimation(
                            composition = composition,
                            progress = { progress },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    } else if (imageRes != null) {
                        // A null contentDescription marks the image as decorative for
                        // accessibility services.
                        Image(
                            painter = painterResource(id = imageRes),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }

            Box(
                modifier = Modifier.sectionTitleEntrance(
                    animate = animateEntrance,
                    enterFromRight = layoutVariant,
                    index = 0,
                    role = OnboardingTextRole.Title
                )
            ) {
                SectionTitleText(title)
            }
            Spacer(modifier = Modifier.height(8.dp))

            Box(
                modifier = Modifier.sectionTitleEntrance(
                    animate = animateEntrance,
                    enterFromRight = layoutVariant,
                    index = 1,
                    role = OnboardingTextRole.Subtitle
                )
            ) {
                SectionSubtitleText(subtitle)
            }
        }

        // The button sits outside the weighted, offset column, so it stays at the bottom inside
        // the 24dp padding whether or not media and the -48dp shift apply.
        PrimaryButton(
            buttonText,
            Modifier.fillMaxWidth().populateAlpha(animateEntrance, 2, 3),
            onClick = { onContinue() }
        )
    }
}
