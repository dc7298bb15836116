/*
 * Banner composables for the app's screens. ShareBanner and StreakBanner put their content inside
 * CustomTopBanner. CustomTopBanner keeps a local isVisible flag that drives an animated vertical
 * offset: its content slides down from above the screen, stays for a set time, slides back up, and
 * then onHide is called. FlashcardsVocabularyBannerCard, BillingIssueBanner and CancelFAQBanner
 * are static cards with fixed styling that have no animation.
 */
package app.view.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.MediaKind
import app.model.ShareItem
import app.resources.R
import app.streaks.sheets.StreakProfileProgress
import app.theme.AppTheme
import com.velmerel.managers.ActionMenuFactory
import components.cardSurface
import components.smallPrimaryButton
import kotlinx.coroutines.delay
import streaks.StreaksManager

@Composable
fun ShareBanner(
    visible: Boolean,
    onHide: () -> Unit,
    onItemClicked: (ShareItem) -> Unit,
) {
    val context = LocalContext.current
    // The share actions for image media are fetched on every recomposition, and the grid below
    // reads this list by index.
    val list = ActionMenuFactory.shareActions(context, MediaKind.image)
    CustomTopBanner(visible = visible, onHide = onHide) {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.bannerBackground, RoundedCornerShape(16.dp))
                .border(1.dp, AppTheme.colorScheme.bannerBorder, RoundedCornerShape(16.dp))
                .padding(PaddingValues(start = 6.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)),
        ) {
            Text(
                text = stringResource(R.string.ShareBannerTitle),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 12.dp),
                style = AppTheme.typography.h5,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )
            // A fixed count of four columns wraps the actions into rows. For example, six actions
            // give one full row of four and a second row of two.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Items are created by index, and each shareItem passes the tapped ShareItem
                // unchanged to onItemClicked.
                items(list.size) { i ->
                    shareItem(list[i], onShareAction = onItemClicked)
                }
            }
        }
    }
}

@Composable
fun StreakBanner(
    visible: Boolean,
    onHide: () -> Unit,
    onClick: (() -> Unit)? = null,
) {
    val totalDays = StreaksManager.getStreak().totalDays()
    // Only a streak of exactly one day gets a caption. Any other total passes an empty text to
    // StreakProfileProgress.
    val text = if (totalDays == 1) stringResource(R.string.TvojPrvĎĺStreak) else ""
    CustomTopBanner(visible = visible, onHide = onHide) {
        // clickable is added only when a callback is given, so without one the banner adds no
        // click handling.
        Box(modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier) {
            // The share and options callbacks are empty lambdas here, so those actions do nothing
            // inside the banner.
            StreakProfileProgress(
                text = text,
                openStreak = StreaksManager.getStreak(),
                onShareClick = { },
                onOptionsClick = {},
            )
        }
    }
}

@Composable
fun FlashcardsVocabularyBannerCard(onClick: () -> Unit) {
    // The testTag lets UI tests find this card.
    Row(
        modifier = Modifier
            .cardSurface()
            .height(96.dp)
            .testTag("practice.library.flashcards")
            .fillMaxWidth()
            .cardClickable(onClick)
    ) {
        // weight(1f) gives the text column all the width the fixed 140dp image leaves over.
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 24.dp, end = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = stringResource(R.string.FlashCardsVocabularyTitle),
                style = AppTheme.typography.h6,
                color = AppTheme.colorScheme.textPrimary,
            )
            Text(
                text = stringResource(R.string.FlashCardsVocabularyContent),
                style = AppTheme.typography.body2,
                color = AppTheme.colorScheme.textPrimary,
            )
        }
        // FillHeight scales the drawable to the 96dp row height, and contentDescription is null
        // because the image is decorative.
        Image(
            painter = painterResource(R.drawable.IcFlashCardsRabbit),
            contentDescription = null,
            modifier = Modifier
                .width(140.dp)
                .fillMaxHeight()
                .align(Alignment.CenterVertically),
            contentScale = ContentScale.FillHeight,
        )
    }
}

@Composable
fun BillingIssueBanner(
    subscriptionsCount: Int,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = AppTheme.colorScheme.bannerBackground, shape = RoundedCornerShape(12.dp))
            .border(1.dp, AppTheme.colorScheme.bannerBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified draws the icon in its own colors rather than tinting it.
        Icon(
            painter = painterResource(R.drawable.IcNoAd),
            contentDescription = null,
            modifier = Modifier.size(25.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The weighted column fills the space between the icon and the button, so long text wraps
        // instead of pushing the button out.
        Column(modifier = Modifier.weight(1f)) {
            // The count is passed as a string format argument, and both texts receive the same
            // value.
            Text(
                text = stringResource(R.string.Pozor, subscriptionsCount.toString()),
                style = AppTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                color = AppTheme.colorScheme.textPrimary,
            )
            Text(
                text = stringResource(R.string.PozorText, subscriptionsCount.toString()),
                style = AppTheme.typography.body1,
                color = AppTheme.colorScheme.textPrimary,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        smallPrimaryButton(
            text = stringResource(R.string.ZmeniĹĄĹưSprĂĄvu),
            onClick = onClick,
        )
    }
}

@Composable
fun CancelFAQBanner(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.CancelFaqTitle),
    content: String = stringResource(R.string.CancelFaqContent),
) {
    // clip comes before background so the fill gets the 32dp rounded corners. padding comes last
    // so it insets only the text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(AppTheme.colorScheme.surfaceSecondary)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = title,
            style = AppTheme.typography.h6,
            color = AppTheme.colorScheme.textPrimary,
        )
        Text(
            text = content,
            style = AppTheme.typography.body2,
            color = AppTheme.colorScheme.textPrimary,
        )
    }
}

/**
 * With the defaults, a visible banner starts sliding in at 0 ms, finishes at 1000 ms, starts
 * sliding out at 5000 ms and calls onHide at 6000 ms. This is because visibleDurationMillis is
 * counted from the start of the slide-in.
 */
@Composable
fun CustomTopBanner(
    visible: Boolean,
    onHide: () -> Unit,
    animationDurationMillis: Long = 1000,
    visibleDurationMillis: Long = 5000,
    content: @Composable () -> Unit,
) {
    // isVisible starts false so the first frame places the banner at the hidden offset. The effect
    // then flips it to true, which animates the slide-in.
    var isVisible by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Off-screen position above the top edge while hidden
    val hiddenOffset = with(density) { (-600).toDp() }
    // The banner rests 54dp below the top of its container.
    val targetOffset = if (isVisible) 54.dp else hiddenOffset
    // The same duration is used for both sliding in and sliding out, converted from Long to the
    // Int that tween needs.
    val offset by animateDpAsState(
        targetValue = targetOffset,
        animationSpec = tween(durationMillis = animationDurationMillis.toInt()),
        label = "BannerOffsetAnimation",
    )

    // Slide in, stay for a while, slide out, then report once the exit animation has finished
    LaunchedEffect(visible) {
        // When hidden from outside, the banner only animates out and returns, so onHide is not
        // called.
        if (!visible) {
            isVisible = false
            return@LaunchedEffect
        }
        isVisible = true
        delay(visibleDurationMillis)
        isVisible = false
        // Waiting for the animation duration lets the slide-out reach the hidden offset before
        // onHide runs.
        delay(animationDurationMillis)
        onHide()
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .offset(y = offset)
    ) {
        content()
    }
}
