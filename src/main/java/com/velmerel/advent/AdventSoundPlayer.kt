package com.velmerel.advent

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import app.utils.logDebug
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/// Plays the Advent scene audio. Short SFX are pre-loaded MediaPlayers (one per cue) that are
/// re-seeked and restarted per play; the night ambience is one looping player whose volume is
/// faded in steps. Re-firing a cue stops the previous instance first. Missing sound assets are
/// skipped, so playback of them is a silent no-op.
class AdventSoundPlayer(private val context: Context = AppContextHolder.appContext) {

    private companion object {
        private const val SFX_DIR = "advent/sounds"
    }

    /**
     * Volume is scaled by 0.55 when played, so Locked sounds at 0.495. Looping marks the cues that
     * duckCues fades and pauses.
     */
    enum class Cue(val fileName: String, val volume: Float, val looping: Boolean = false) {
        Latch("advent_sfx_latch", 0.55f),
        Door("advent_sfx_door", 0.45f),
        Flight("advent_sfx_flight", 0.50f, looping = true),
        Whoosh("advent_sfx_whoosh", 0.20f, looping = true),
        Arrival("advent_sfx_arrival", 0.18f, looping = true),
        Reveal("advent_sfx_reveal", 0.22f, looping = true),
        Closing("advent_sfx_closing", 0.50f),
        Locked("advent_sfx_locked", 0.90f)
    }

    /**
     * Main.immediate keeps every player call on the main thread. SupervisorJob keeps one failed
     * job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    // One pre-loaded player per cue; each play seeks it back to the start and restarts it.
    private val players = HashMap<Cue, MediaPlayer>()
    private var loaded = false

    private var ambiencePlayer: MediaPlayer? = null
    private var ambienceVolume = 0f
    private var ambienceFadeJob: Job? = null
    private var duckJob: Job? = null
    private val cueJobs = HashMap<Cue, Job>()

    private fun loadSoundPlayer(assetName: String): MediaPlayer? {
        return runCatching {
            context.assets.openFd("$SFX_DIR/$assetName.m4a").use { fd ->
                MediaPlayer().apply {
                    setAudioAttributes(audioAttributes)
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    prepare()
                }
            }
        }.onFailure { logDebug("AdventSound", "No advent sound $assetName: $it") }.getOrNull()
    }

    /// Pre-load every cue player and the looping ambience. Idempotent.
    fun prepare() {
        if (loaded) return
        // Set before loading, so assets that fail to load are not retried on each play.
        loaded = true
        Cue.entries.forEach { cue -> loadSoundPlayer(cue.fileName)?.let { players[cue] = it } }
        ambiencePlayer = loadSoundPlayer("advent_ambience_night")?.apply {
            isLooping = true
            setVolume(0f, 0f)
        }
    }

    fun release() {
        // Cancelled first so no pending fade or cue touches a released player.
        scope.cancel()
        players.values.forEach { runCatching { it.release() } }
        players.clear()
        runCatching { ambiencePlayer?.release() }
        ambiencePlayer = null
        loaded = false
    }

    fun startAmbience() {
        prepare()
        val player = ambiencePlayer ?: return
        // Stops a running duck, whose final step would pause the ambience just restarted.
        duckJob?.cancel()
        runCatching {
            if (!player.isPlaying) {
                // Only a stopped player restarts from silence. A playing one fades on from its
                // current volume.
                ambienceVolume = 0f
                player.setVolume(0f, 0f)
                player.start()
            }
        }
        fadeAmbienceIn(0.06f, 2.5)
    }

    fun pauseAll() {
        // Pending cue jobs are cancelled before pausing, so none restarts a player afterwards.
        cueJobs.values.forEach { it.cancel() }
        cueJobs.clear()
        duckJob?.cancel()
        ambienceFadeJob?.cancel()
        // Pause, not release: the players stay loaded for the next sound event.
        players.values.forEach { runCatching { if (it.isPlaying) it.pause() } }
        runCatching { ambiencePlayer?.let { if (it.isPlaying) it.pause() } }
    }

    /// Step the looping ambience to `target` volume over `seconds` in 50ms ticks. Starting a new
    /// fade cancels the running one.
    private fun fadeAmbienceIn(target: Float, seconds: Double) {
        val player = ambiencePlayer ?: return
        ambienceFadeJob?.cancel()
        ambienceFadeJob = scope.launch {
            val from = ambienceVolume
            // 2.5s gives 2500 / 50 = 50 ticks and 0.35s gives 7. Any duration gives at least one
            // tick, which sets the target.
            val steps = (seconds * 1_000 / 50).toInt().coerceAtLeast(1)
            repeat(steps) { tick ->
                ambienceVolume = from + (target - from) * (tick + 1).toFloat() / steps
                runCatching { player.setVolume(ambienceVolume, ambienceVolume) }
                delay(50L)
            }
        }
    }

    /// Fade the looping cues and the ambience out over 0.35s, then pause them. Non-loop SFX keep
    /// playing.
    fun duckCues() {
        duckJob?.cancel()
        val anchored = Cue.entries.filter { it.looping }
        // Cancels pending plays so a delayed looping cue cannot restart after the duck.
        anchored.forEach { cue -> cueJobs.remove(cue)?.cancel() }
        fadeAmbienceIn(0f, 0.35)
        duckJob = scope.launch {
            val steps = 7
            repeat(steps) { tick ->
                val factor = 1f - (tick + 1).toFloat() / steps
                anchored.forEach { cue ->
                    val v = cue.volume * 0.55f * factor
                    runCatching {
                        players[cue]?.let { if (it.isPlaying) it.setVolume(v, v) }
                    }
                }
                // 350 / 7 = 50ms per tick, matching the ambience fade's length.
                delay((0.35 * 1_000 / steps).toLong())
            }
            delay(50L)
            anchored.forEach { cue -> runCatching { players[cue]?.let { if (it.isPlaying) it.pause() } } }
            runCatching { ambiencePlayer?.let { if (it.isPlaying) it.pause() } }
        }
    }

    /// Fire a one-shot cue from its pre-loaded player after an optional delay. A pending play of
    /// the same cue is cancelled and replaced.
    fun playCue(cue: Cue, delaySeconds: Double = 0.0) {
        prepare()
        // A cue whose asset failed to load plays nothing.
        val player = players[cue] ?: return
        cueJobs.remove(cue)?.cancel()
        cueJobs[cue] = scope.launch {
            // A delay of zero or less plays at once.
            if (delaySeconds > 0) delay((delaySeconds * 1_000).toLong())
            runCatching {
                // Re-triggerable: stop the previous instance before restarting from the start.
                if (player.isPlaying) player.pause()
                player.seekTo(0)
                val v = cue.volume * 0.55f
                player.setVolume(v, v)
                player.start()
            }
        }
    }
}
