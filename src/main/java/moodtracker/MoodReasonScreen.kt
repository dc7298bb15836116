/*
 * Lets the user pick several reasons for a mood from a three-column grid of chips and pass them
 * on. The picks live in a snapshot state list that survives recomposition. Each chip adds or
 * removes its reason by id, and the same list drives the chip highlight and the fading next
 * button. Leaving by the top-bar icon and by system back both end in onBackClick, but each logs a
 * different analytics event.
 */
package moodtracker

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.backNavigationIcon
import app.view.components.closeNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.verticalTextImageChip
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.model.MoodItem

/**
 * Second step of registering a mood: the reasons behind [item], any number of them. The next
 * button shows once one is picked and hands the picked reasons to [onNextClick]. With
 * [isInitialRoot] there is no mood screen beneath, so the top bar closes instead of going back.
 */
@Composable
fun MoodReasonScreen(
    item: MoodItem,
    isInitialRoot: Boolean,
    onNextClick: (List<MoodItem>) -> Unit,
    onBackClick: () -> Unit,
) {
    // Both top-bar icons call this, so a tap on either is logged as a dismiss before the screen is
    // left.
    fun onCloseClicked() {
        AnalyticsManager.trackDismiss("Mood Reason")
        onBackClick()
    }

    TrackScreenViewed(action = "Mood Reason Screen - Viewed")

    val context = LocalContext.current
    // The reasons are read once, because remember has no key, so a recomposition does not reload
    // them and a new item keeps the same list.
    val reasons = remember { MoodManager.getMoodReasons(context) }
    // Keyed on the mood, so another mood starts with nothing picked.
    val selected = remember(item) { emptyList<MoodItem>().toMutableStateList() }

    // The button fades between fully hidden and fully shown instead of being removed, so its space
    // stays reserved and the grid does not move when the first reason is picked.
    val buttonAlpha by animateFloatAsState(
        targetValue = if (selected.isNotEmpty()) 1.0F else 0.0F,
        label = "button_alpha"
    )

    Scaffold(
        topBar = {
            screenTopBar(
                "",
                navigationIcon = {
                    if (isInitialRoot) {
                        // Only the icon differs between the two branches, and both run the same
                        // close handler.
                        closeNavigationIcon {
                            onCloseClicked()
                        }
                    } else {
                        backNavigationIcon {
                            onCloseClicked()
                        }
                    }
                }
            )
        },
        containerColor = AppTheme.colors.background,
        content = {
            Column(
                modifier = Modifier.padding(it).padding(16.dp).fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The weight gives this column all the height left over after the bottom spacer
                // and button, which keeps the next button pinned to the bottom edge.
                Column(
                    modifier = Modifier.weight(1.0F),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.size(48.dp))
                    Text(
                        text = stringResource(StringRes.mood_tracker_select_reasons_title),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline
                    )
                    Spacer(modifier = Modifier.height(40.dp))

                    // Each chip fills its cell's width, and aspectRatio(1.19f) sets the height
                    // from that width. For example, a 119dp-wide cell gives a 100dp-tall chip.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        // Picks are matched by id, not by equality. A tap removes every picked
                        // entry with that id or appends the reason, so the list passed on is in
                        // the order the reasons were picked.
                        items(reasons) { reason ->
                            val isSelected = selected.any { it.id == reason.id }
                            verticalTextImageChip(
                                text = reason.name,
                                icon = reason.icon,
                                onClick = {
                                    if (isSelected) selected.removeAll { it.id == reason.id } else selected.add(reason)
                                },
                                modifier = Modifier.fillMaxWidth().aspectRatio(1.19f),
                                isSelected = isSelected
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(48.dp))
                primaryButton(
                    stringResource(StringRes.next),
                    Modifier.fillMaxWidth().alpha(buttonAlpha)
                ) {
                    // The faded button still takes taps, so a tap with nothing picked does nothing.
                    if (selected.isNotEmpty()) {
                        // toList hands the caller a plain copy, so later taps on this screen do
                        // not change what was passed on.
                        onNextClick(selected.toList())
                    }
                }
            }
        }
    )

    // System back logs a back press rather than a dismiss, then leaves the same way as the top-bar
    // icon.
    BackHandler {
        AnalyticsManager.trackBackPressed("Mood Reason")
        onBackClick()
    }
}
