/*
 * Renders an onboarding screen that lists voices from VoicePlayer and ends with a continue button
 * that hands the selected voice id to the caller. Tapping a row selects and saves that voice and
 * toggles its sample. A separate play/pause control only toggles the sample. One MediaPlayer and
 * the id of the voice playing are kept in Compose state and passed to toggleVoicePlayback as
 * getter and setter lambdas, which stops and releases the current player before it starts another.
 * Both taps first check the device volume and show a snackbar instead when it is zero or below.
 */
package app.onboarding3

import app.onboarding.AnimatedOnboardingHeader
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import analytics.trackMappedValue
import app.lifecycle.deviceVolumeState
import app.utils.getRawId
import app.model.Voice
import app.onboarding.onboardingButtonEnter
import app.onboarding.onboardingContentPadding
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.onboardingItemEnter
import app.onboarding.onboardingItemSpacing
import app.onboarding.onboardingScreenModifier
import app.onboarding.rememberOnboardingAppeared
import app.resources.R
import app.theme.AppTheme
import app.theme.windowBackground
import app.view.components.OnboardingVoiceTableCheck
import app.view.components.primaryButton as primaryButtonComponent
import app.view.components.showSnackbarHost
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.VoicePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Recomposes when selection, playback id or volume change. The continue button reports whatever
 * voice is selected when it is tapped.
 */
@Composable
fun OnboardingAiVoiceScreen(onVoiceSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept in remember so the same snackbar holder survives recomposition and messages shown from
    // the tap coroutines keep their host.
    val snackbarHostState = remember { SnackbarStateHolder(SnackbarHostState()) }
    // Read during composition, so the tap lambdas capture the volume seen at the last
    // recomposition and compare it when they run.
    val volume = deviceVolumeState()

    // Player and selection state
    var player by remember { mutableStateOf<MediaPlayer?>(null) }
    // Keyed on Unit, so the effect is set up once, and onDispose runs only when the screen leaves
    // composition. Releasing there frees the native player. Nulling it stops later code from
    // touching a released instance.
    DisposableEffect(Unit) {
        onDispose {
            player?.release()
            player = null
        }
    }
    // A null value means no sample is playing. It is cleared by the completion listener or by a
    // second toggle on the same voice.
    var playingVoiceId by remember { mutableStateOf<String?>(null) }
    // Seeded once from the saved setting, then changed only by row taps, which also write it back
    // to SettingsManager.
    var selected by remember {
        mutableStateOf(
            SettingsManager.getSelectedAiVoice()
        )
    }

    // Keyed on selected, so every new selection fetches the voice list again from VoicePlayer.
    val voices = remember(selected) { VoicePlayer.getVoices(context) }

    // Controls onboarding animations
    val appeared = rememberOnboardingAppeared()

    // Number of animated items: header items, one per voice and the continue button
    val lastCellId = voices.size + 3

    // The top bar is left empty, and the scaffold mainly supplies the snackbar host and the
    // background colour.
    Scaffold(
        topBar = {},
        snackbarHost = { showSnackbarHost(snackbarHostState) },
        containerColor = AppTheme.colorScheme.windowBackground,
    ) { padding ->
        Column(
            modifier = onboardingScreenModifier.padding(padding),
            horizontalAlignment = onboardingHorizontalAlignment
        ) {

            // Heading
            AnimatedOnboardingHeader(
                appeared,
                stringResource(R.string.onboarding_eagle_ai_voices_heading),
                stringResource(R.string.onboarding_eagle_ai_voices_subtitle),
                lastCellId
            )

            // Only the voice list scrolls, so the header above and the continue button below stay
            // in place.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(onboardingContentPadding),
                verticalArrangement = onboardingItemSpacing
            ) {

                // Voice cells grouped
                voices.forEachIndexed { index, voice ->
                    Box(modifier = Modifier.onboardingItemEnter(appeared, 2 + index, lastCellId)) {
                        // Compute states per row
                        val isPlaying = voice.id == playingVoiceId
                        // Compared by id. The same flag also picks the left icon below, so the
                        // icon and the checked state agree.
                        val isSelected = voice.id == selected

                        // The arguments are positional: voice, playing flag, icon slot, row tap
                        // handler, play button handler, selected flag. Reordering them would swap
                        // the two handlers.
                        OnboardingVoiceTableCheck(
                            voice,
                            isPlaying,
                            {
                                // Left icon
                                Image(
                                    painter = painterResource(
                                        id = if (voice.id == selected) {
                                            // Selected rows get the filled icon, and all other
                                            // rows get the plain one.
                                            R.drawable.voice_icon_selected3
                                        } else {
                                            R.drawable.voice_icon3
                                        }
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(30.dp)
                                )
                            },
                            {
                                // Logged before the volume check, so taps are recorded even when
                                // the sample cannot play.
                                VoicePlayer.logVoiceEvent(
                                    "Onboarding AI Voices Screen - Voice Cell Tapped",
                                    voices[index]
                                )
                                // The guard and the selection run inside a coroutine. An early
                                // return leaves both the selection and the playback untouched.
                                scope.launch {
                                    // For example, with volume 0 the tap only shows the localized
                                    // snackbar, and the previously selected voice stays selected.
                                    if (volume <= 0) {
                                        // Volume is off -> show toast
                                        val localizedErrorMessage =
                                            context.getString(R.string.onboarding_eagle_ai_voices_toast)
                                        snackbarHostState.showMessage(
                                            SnackbarMessage.Text(
                                                localizedErrorMessage
                                            )
                                        )
                                        return@launch
                                    }

                                    // Persist selection
                                    selected = voices[index].id
                                    // Saved immediately, so the choice persists even if the user
                                    // never taps continue.
                                    SettingsManager.setSelectedAiVoice(selected)

                                    // Log analytics for voice select
                                    trackMappedValue("Voice") { voices[index].name }

                                    // ✅ Auto toggle play when selecting a row
                                    toggleVoicePlayback(
                                        scope = scope,
                                        voices = voices,
                                        context = context,
                                        playerProvider = { player },
                                        playerSetter = { player = it },
                                        playingVoiceIdProvider = { playingVoiceId },
                                        playingVoiceIdSetter = { playingVoiceId = it },
                                        index = index
                                    )
                                }
                            },
                            {
                                // Log analytics for play/pause action
                                if (voice.id == playingVoiceId) {
                                    // The label is chosen from the state before toggling, so it
                                    // names the action about to happen. Pause is logged if this
                                    // row is playing, play otherwise.
                                    VoicePlayer.logVoiceEvent(
                                        "Onboarding AI Voices Screen - Pause Voice Button Tapped",
                                        voices[index]
                                    )
                                } else {
                                    VoicePlayer.logVoiceEvent(
                                        "Onboarding AI Voices Screen - Play Voice Button Tapped",
                                        voices[index]
                                    )
                                }
                                // Same volume guard as the row tap. A muted device shows the
                                // snackbar and leaves any current playback as it is.
                                scope.launch {
                                    if (volume <= 0) {
                                        // Volume is off -> show toast
                                        val localizedErrorMessage =
                                            context.getString(R.string.onboarding_eagle_ai_voices_toast)
                                        snackbarHostState.showMessage(
                                            SnackbarMessage.Text(
                                                localizedErrorMessage
                                            )
                                        )
                                        return@launch
                                    }

                                    // Toggle play/pause for this row
                                    toggleVoicePlayback(
                                        scope = scope,
                                        voices = voices,
                                        context = context,
                                        playerProvider = { player },
                                        playerSetter = { player = it },
                                        playingVoiceIdProvider = { playingVoiceId },
                                        playingVoiceIdSetter = { playingVoiceId = it },
                                        index = index
                                    )
                                }
                            },
                            isSelected
                        )
                    }
                }
            }

            // Takes the leftover height in the outer column, pushing the continue button to the
            // bottom.
            Spacer(Modifier.weight(1.0f))

            // Continue button
            primaryButtonComponent(
                text = stringResource(R.string.onboarding_eagle_ai_voices_primary_button),
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingButtonEnter(appeared, lastCellId - 1, lastCellId)
            ) {
                // Logs this fixed event name before passing the selection on.
                AnalyticsManager.logEvent("Onboarding Our Apps Screen - Continue Button Tapped")

                // Passes the selection as it stands at tap time, which may still be the saved
                // setting if no row was tapped.
                onVoiceSelected(
                    selected
                )
            }
        }
    }
}

/** Toggles playback of the voice at [index], stopping and releasing any current player. */
private fun toggleVoicePlayback(
    scope: CoroutineScope,
    voices: List<Voice>,
    context: Context,
    playerProvider: () -> MediaPlayer?,
    playerSetter: (MediaPlayer?) -> Unit,
    playingVoiceIdProvider: () -> String?,
    playingVoiceIdSetter: (String?) -> Unit,
    index: Int
) {
    // Launches its own coroutine even when called from one. Playback state is read through the
    // providers when it runs, not when it is called.
    scope.launch {
        // For example, if voice A plays and B is tapped, A is stopped and B starts. Tapping A
        // while A plays takes the else branch and just stops it.
        if (playingVoiceIdProvider() != voices[index].id) {
            // Stopping and releasing before creating the next player keeps only one sample
            // sounding and frees the old native player.
            playerProvider()?.let {
                it.stop()
                it.release()
            }
            // The raw resource name comes from the lowercased id, so id "Nova" looks up
            // "voice_nova".
            val videoResId =
                context.getRawId("voice_${voices[index].id.lowercase()}") // nombre del archivo
            val mp = MediaPlayer.create(context, videoResId)
            // On natural completion only the playing id is cleared, so the row shows as stopped.
            // The finished player stays in state until the next toggle or dispose releases it.
            mp.setOnCompletionListener {
                playingVoiceIdSetter(null)
            }
            mp.start()
            // The id and the player are stored after start, so the UI marks the row as playing
            // only once playback has begun.
            playingVoiceIdSetter(voices[index].id)
            playerSetter(mp)
        } else {
            // The player is stopped and released, then both the player and the id are cleared, so
            // the next tap on any row starts fresh.
            playerProvider()?.let {
                it.stop()
                it.release()
            }
            playerSetter(null)
            playingVoiceIdSetter(null)
        }
    }
}
