/*
 * Shows a mood picker: a personalised title, a three-column grid of mood chips and a confirm
 * button. The current choice lives in remembered state, seeded from `item`. Tapping a chip
 * replaces the choice. The confirm button fades in once a choice exists, and tapping it logs an
 * analytics event and hands the mood to `onMoodSelected`. Leaving through the top-bar icon or the
 * system back both log an event and call `onNavigationClick`.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.velmerel.managers.UsernameStore
import com.velmerel.model.MoodItem

@Composable
fun MoodScreen(
    item: MoodItem?,
    onMoodSelected: (MoodItem) -> Unit,
    onNavigationClick: () -> Unit,
    isClose: Boolean = false
) {
    // Shared by the close and back icons so both log the same dismiss event before navigating; the
    // system back gesture logs a different event instead.
    fun onCloseClicked() {
        AnalyticsManager.trackDismiss("Select Mood")
        onNavigationClick()
    }

    TrackScreenViewed(action = "Select Mood - Viewed")

    val context = LocalContext.current

    // Read once while the screen stays in composition, so a later change to the stored username
    // does not update the title.
    val username = remember { UsernameStore.getStoredUsername() }
    // Loaded once with no key, so the grid keeps the same mood list across recompositions.
    val moods = remember { MoodManager.getMoodItems(context) }
    // Keyed on `item`: if the caller passes a different item, the state is recreated and any chip
    // the user tapped is discarded. With a null item nothing starts selected.
    val selectedState = remember(item) {
        mutableStateOf(item)
    }

    // The confirm button is only visible once a mood is selected
    val buttonAlpha by animateFloatAsState(
        targetValue = if (selectedState.value != null) 1.0F else 0.0F,
        label = "button_alpha"
    )

    Scaffold(
        topBar = {
            screenTopBar(
                "",
                navigationIcon = {
                    if (isClose) {
                        // `isClose` only picks which icon is drawn; both branches run the same
                        // handler.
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
                // The weight gives this column all height left over after the spacer and button,
                // keeping the button at the bottom.
                Column(
                    modifier = Modifier.weight(1.0F),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.size(88.dp))
                    // A null or empty username falls back to the generic title; otherwise the
                    // username is formatted into the named title.
                    val title = if (!username.isNullOrEmpty()) {
                        stringResource(StringRes.select_mood_title_named, username)
                    } else {
                        stringResource(StringRes.select_mood_title)
                    }
                    Text(
                        text = title,
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline
                    )
                    Spacer(modifier = Modifier.height(64.dp))

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        items(moods) { mood ->
                            val name = mood.name
                            val icon = mood.icon
                            // Matches by id rather than by instance, so a passed-in `item`
                            // highlights its grid chip even when it is a different object.
                            val isSelected = mood.id == selectedState.value?.id
                            verticalTextImageChip(
                                text = name,
                                icon = icon,
                                onClick = {
                                    selectedState.value = mood
                                },
                                modifier = Modifier.fillMaxWidth().aspectRatio(1.19f),
                                isSelected = isSelected
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(48.dp))
                // Alpha only hides the button; it keeps its place in the layout, so the grid does
                // not shift when a mood is first picked.
                primaryButton(
                    stringResource(StringRes.select_mood_confirm),
                    Modifier.fillMaxWidth().alpha(buttonAlpha)
                ) {
                    // Reads the state at tap time, so the most recently tapped chip is the one
                    // confirmed.
                    val selected = selectedState.value
                    // A tap while nothing is selected, with the button fully transparent, does
                    // nothing.
                    if (selected != null) {
                        AnalyticsManager.trackEvent("Select Mood - Mood Selected", "Mood" to selected.id)
                        onMoodSelected(selected)
                    }
                }
            }
        }
    )

    // Intercepts the system back action while this screen is composed, logging a back-press event
    // rather than the dismiss event used by the icons.
    BackHandler {
        AnalyticsManager.trackBackPressed("Select Mood")
        onNavigationClick()
    }
}
