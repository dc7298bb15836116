/*
 * Shows a voice picker screen that lists voices, lets the user select a voice and preview its
 * sample, and sends locked voices to a premium screen. QuoteVoiceScreen keeps its state in
 * remembered Compose values: the selected voice id, the id of the voice now playing, the premium
 * flag, and one shared MediaPlayer. Taps on a row either open the premium launcher or save the
 * selection and then call playVoice, which starts or stops playback. When the premium screen
 * returns, its result callback refreshes the premium flag and the owned-product flag, which
 * changes the lock icons and the unlock button.
 */
package menu.more

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import analytics.trackMappedValue
import app.lifecycle.deviceVolumeState
import app.model.Voice
import app.resources.R
import app.theme.AppTheme
import app.utils.AppConstants
import app.utils.getRawId
import app.utils.launchSplitVertical
import app.view.components.BackButton
import app.view.components.PrimaryButton
import app.view.components.ScreenBackHandler
import app.view.components.SelectionIndicator
import components.TopBar
import app.view.components.TrackScreenViewed
import app.view.components.VoiceItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ProductManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoicePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

private val specialVoiceIds = setOf("vocabulary", "silbo", "iam")

/**
 * Full-screen voice picker: lists the available voices, previews voice samples and
 * launches the premium screen for locked voices.
 */
@Composable
fun QuoteVoiceScreen(onBackClicked: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val deviceVolume = deviceVolumeState()

    // Keyed on Unit, so this runs once when the screen first enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        SettingsManager.setAiVoicesBottomSheetShown(true)
    }

    // Holds the id of the voice whose sample is playing, or null when none is playing; each row
    // compares its id to this to show its playing state.
    val playingVoiceID = remember { mutableStateOf<String?>(null) }
    val isPremium = remember { mutableStateOf(SettingsManager.isPremium()) }
    // Read once from the purchase count, and read again only in the premium result callback; it
    // only chooses the unlock button label.
    val isGood = remember { mutableStateOf(hasAnyVoicesOwned()) }

    // resultCode -1 is RESULT_OK.
    val premiumLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == -1) {
            // Only RESULT_OK marks the user as premium, but the owned-product check below runs
            // again for any result, including a cancelled screen.
            isPremium.value = true
        }
        isGood.value = hasAnyVoicesOwned()
    }

    val selectedVoiceState = remember {
        mutableStateOf(SettingsManager.getSelectedAiVoice())
    }
    // Keyed on the selected id, so the list is loaded again from VoicePlayer each time a different
    // voice is selected.
    val voices = remember(selectedVoiceState.value) { VoicePlayer.getVoices(context) }
    // Holds at most one MediaPlayer, shared by playVoice, the back button and the dispose effect
    // below; each of them stops and releases it before dropping it.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }

    // Releases any player that is still held when the screen leaves composition, so a sample does
    // not keep playing after navigation.
    DisposableEffect(Unit) {
        onDispose {
            player.value?.apply {
                stop()
                release()
            }
            player.value = null
        }
    }

    TrackScreenViewed("Voice Screen - Viewed")

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.voices_title),
                navigationIcon = {
                    BackButton(onClick = {
                        player.value?.apply {
                            // The player is released and set to null before navigating back, so
                            // the dispose effect later finds null and does not release it a second
                            // time.
                            stop()
                            release()
                        }
                        player.value = null
                        AnalyticsManager.trackScreenExit("Voice Screen")
                        onBackClicked()
                    })
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            if (specialVoiceIds.contains("facts")) {
                VoicesSubtitle()
            }

            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The index is used to read voices[index], which is the same element as voice.
                itemsIndexed(voices) { index, voice ->
                    VoiceItem(
                        voice = voice,
                        isPlaying = voice.id == playingVoiceID.value,
                        trailingContent = {
                            if (!isPremium.value && !voice.free && voice.id != selectedVoiceState.value) {
                                // A lock shows only if the user is not premium, the voice is not
                                // free, and it is not the current selection. A paid voice that is
                                // already selected therefore still shows the selection indicator.
                                Icon(
                                    painter = painterResource(R.drawable.ic_lock),
                                    contentDescription = "Lock",
                                    modifier = Modifier.size(26.dp),
                                    tint = AppTheme.colors.secondaryText
                                )
                            } else {
                                SelectionIndicator(
                                    selected = voice.id == selectedVoiceState.value,
                                    modifier = Modifier.size(26.dp)
                                )
                            }
                        },
                        onClick = {
                            VoicePlayer.logVoiceEvent("Voice Screen - Voice Cell Tapped", voices[index])

                            // Locked voices lead to the premium screen instead of being selected.
                            if (!isPremium.value && !voice.free) {
                                // A locked voice returns here before any selection is saved, so
                                // the current selection and any playing sample stay as they are.
                                VoicePlayer.logVoiceEvent("Voice Screen - Premium Screen Launched", voices[index])
                                startPremiumActivity(context, premiumLauncher)
                                return@VoiceItem
                            }

                            selectedVoiceState.value = voices[index].id
                            SettingsManager.setSelectedAiVoice(selectedVoiceState.value)
                            this@itemsIndexed.trackMappedValue("Voice") { voices[index].name }
                            playVoice(scope, voices, deviceVolume, context, playingVoiceID, player, index)
                        },
                        onPlayClick = {
                            if (voice.id == playingVoiceID.value) {
                                // Only the logged event depends on the play state; playVoice
                                // itself decides whether to start or stop by comparing ids.
                                VoicePlayer.logVoiceEvent("Voice Screen - Pause Voice Button Tapped", voices[index])
                            } else {
                                VoicePlayer.logVoiceEvent("Voice Screen - Play Voice Button Tapped", voices[index])
                            }
                            playVoice(scope, voices, deviceVolume, context, playingVoiceID, player, index)
                        }
                    )
                }
            }

            // The unlock button exists only for users who are not premium. It disappears once the
            // premium result sets the flag.
            if (!isPremium.value) {
                Spacer(Modifier.height(24.dp))
                VoicesUnlockButton(
                    unlocked = isGood.value,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onUnlockAllClicked(context, premiumLauncher) }
                )
            }
        }
    }

    ScreenBackHandler("Voice Screen", onBackClicked)
}

/**
 * Starts the sample of the voice at [index], or stops playback if that voice is already playing.
 */
private fun playVoice(
    scope: CoroutineScope,
    voices: List<Voice>,
    deviceVolume: Int,
    context: Context,
    playingVoiceID: MutableState<String?>,
    player: MutableState<MediaPlayer?>,
    index: Int
) {
    // Runs on the screen's coroutine scope. Example: if voice "a" is playing and "b" is tapped,
    // the player for "a" is released and one for "b" starts; tapping "a" again while it plays
    // takes the else branch and stops it.
    scope.launch {
        if (playingVoiceID.value != voices[index].id) {
            // A muted device only shows a warning; playback still starts.
            if (deviceVolume == 0) {
                ToastManager.show(context.getString(R.string.volume_muted_message))
            }
            player.value?.apply {
                stop()
                release()
            }
            // The raw resource name is built from the lowercased id, so an id of "Emma" looks up
            // "voice_emma". Locale.ROOT keeps the lowercasing the same whatever the device locale
            // is.
            val newPlayer = MediaPlayer.create(
                context,
                context.getRawId("voice_${voices[index].id.lowercase(Locale.ROOT)}")
            )
            // Completion only clears the playing marker. The finished player stays in
            // player.value, so it is released by the next play or stop, or when the screen
            // leaves composition.
            newPlayer.setOnCompletionListener {
                playingVoiceID.value = null
            }
            newPlayer.start()
            // The playing id and the player are set only after start(), so both always refer to
            // the same voice.
            playingVoiceID.value = voices[index].id
            player.value = newPlayer
        } else {
            // The same voice was tapped while it was playing, so its player is stopped and both
            // states are cleared.
            player.value?.apply {
                stop()
                release()
            }
            player.value = null
            playingVoiceID.value = null
        }
    }
}

/**
 * Logs the tap, then opens the same premium flow that a locked row opens.
 */
private fun onUnlockAllClicked(context: Context, launcher: ActivityResultLauncher<Intent>) {
    AnalyticsManager.trackAction("Voice Screen - Unlock All Voices Button Tapped")
    startPremiumActivity(context, launcher)
}

/**
 * The intent is tagged with a source value, then launched through the caller's launcher, so the
 * result comes back to the premium callback in QuoteVoiceScreen.
 */
private fun startPremiumActivity(context: Context, launcher: ActivityResultLauncher<Intent>) {
    val intent = PremiumIntents.createOptionsPremiumIntent(context)
    intent.putExtra(AppConstants.sourceKey, "Voices Screen")
    launcher.launchSplitVertical(context, intent)
}

/**
 * True when at least one of the listed products is counted as purchased. Zero or an empty product
 * list gives false.
 */
private fun hasAnyVoicesOwned(): Boolean =
    ProductManager.countPurchased(ProductManager.getProducts()) > 0

/**
 * Shows the voices subtitle as full-width, centered text in the secondary color, with space below
 * it before the list.
 */
@Composable
private fun VoicesSubtitle(modifier: Modifier = Modifier) {
    Text(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        text = stringResource(R.string.voices_subtitle),
        color = AppTheme.colors.secondaryText,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}

/**
 * Chooses between the two unlock labels from the unlocked flag and passes the click straight
 * through to PrimaryButton.
 */
@Composable
private fun VoicesUnlockButton(
    unlocked: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    PrimaryButton(
        text = if (unlocked) {
            stringResource(R.string.voices_unlock_more)
        } else {
            stringResource(R.string.voices_unlock_all)
        },
        modifier = modifier,
        onClick = onClick
    )
}
