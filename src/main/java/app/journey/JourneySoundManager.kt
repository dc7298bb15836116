/*
 * Plays the journey screen's audio along two paths: short effects go through one lazily built
 * SoundPool, while one-shot clips and three looping tracks each use their own MediaPlayer. Effects
 * are silent until preload has loaded their samples, because playNow drops any effect whose sample
 * is unknown or has not reported a successful load. Each looping track keeps its own player,
 * current volume, fade job and generation counter. Its fades run as coroutines on the shared
 * main-thread scope, so a new play, crossfade or fadeOut cancels the running fade and makes an
 * older pending pause or ramp skip.
 */
package app.journey

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import app.utils.logDebug
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JourneySoundManager(private val context: Context = AppContextHolder.appContext) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the other fades and delayed effects,
     * and Main.immediate runs their bodies on the main thread.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    /**
     * Built on first use, normally from preload.
     */
    private val soundPool: SoundPool by lazy { createSoundPool() }
    /**
     * Maps each effect to the sample id returned by load; an effect is played only when its id is
     * here and also in readySoundIds.
     */
    private val soundIds = HashMap<Sfx, Int>()
    private val readySoundIds = HashSet<Int>()
    private val bgMusic = LoopPlayer(BG_MUSIC_RESOURCE)
    private val bossMusic = LoopPlayer(BOSS_MUSIC_RESOURCE)
    private val trophyGlow = LoopPlayer(TROPHY_GLOW_RESOURCE)

    /**
     * Set before loading starts, so a repeated preload returns at once even while samples are
     * still loading.
     */
    @Volatile
    private var loaded = false

    private fun createSoundPool(): SoundPool =
        SoundPool.Builder()
            .setMaxStreams(MAX_STREAMS)
            .setAudioAttributes(audioAttributes)
            .build()

    fun preload() {
        if (loaded) return
        loaded = true
        // Registered before any load call so no completion is missed; a nonzero status keeps that
        // sample out of the ready set for good.
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) readySoundIds.add(sampleId)
        }
        Sfx.entries.forEach { sfx ->
            val resId = ResourceIds.lookup(sfx.resourceName, context)
            // A missing resource leaves no entry, so playNow returns at its first check for that
            // effect.
            if (resId != 0) {
                soundIds[sfx] = soundPool.load(context, resId, 1)
            }
        }
    }

    fun playBossResult(correct: Boolean) {
        if (correct) playConfetti() else playDelayed(Sfx.BossLose, delayMillis = 0L)
    }

    fun playStamp() = playDelayed(Sfx.Stamp, delayMillis = 0L)
    /**
     * Boss music is rewound on every fade-in, while background music resumes from wherever it was
     * paused.
     */
    fun fadeInBossMusic() = bossMusic.play(targetVolume = .025f, fadeMs = 1200L, restart = true)
    fun fadeInBgMusic() = bgMusic.play(targetVolume = .16f, fadeMs = 1400L)
    fun fadeOutBossMusic() = bossMusic.fadeOut(fadeMs = 600L)
    fun fadeOutBgMusic() = bgMusic.fadeOut(fadeMs = 500L)

    fun playTap() = playDelayed(Sfx.Tap)
    fun fadeInTrophyGlow() = trophyGlow.play(targetVolume = .18f, fadeMs = 800L)
    fun fadeOutTrophyGlow() = trophyGlow.fadeOut(fadeMs = 400L)
    fun playTrophyJump(justHitNode: Boolean) {
        if (!justHitNode) playDelayed(Sfx.TrophyJump)
    }
    fun playTrophySpawn() = playDelayed(Sfx.TrophySpawn)
    fun playUnit() = playDelayed(Sfx.Unit)
    fun playVictory() = playClip(ClipType.Victory)
    fun playWhoosh() = playDelayed(Sfx.Whoosh)
    fun playAchievement() = playDelayed(Sfx.Achievement)
    fun playAnswer(correct: Boolean) =
        playDelayed(if (correct) Sfx.Correct else Sfx.Incorrect)
    fun playClouds() = playDelayed(Sfx.Clouds)
    fun playComplete() = playDelayed(Sfx.Complete)
    fun playConfetti() = playClip(ClipType.Confetti)
    fun playDeal() = playDelayed(Sfx.Deal)

    /**
     * With these values the music dips to .06 over 150 ms (6 steps), holds 1700 ms, then ramps to
     * .16 over 900 ms (36 steps).
     */
    fun swellBgMusic() =
        bgMusic.crossfade(dipVolume = .06f, dipMs = 150L, holdMs = 1700L, rampMs = 900L, finalVolume = .16f)

    fun playLand() = playDelayed(Sfx.Land)
    fun playLifeLose() = playDelayed(Sfx.LifeLose)
    fun playLocked() = playDelayed(Sfx.Locked)
    fun playNextCard() = playDelayed(Sfx.NextCard)

    fun playClip(type: ClipType) {
        val resId = ResourceIds.lookup(type.resourceName, context)
        if (resId == 0) return
        try {
            // Each call makes a fresh player, so clips can overlap; the player releases itself
            // when done, and any error is only logged.
            MediaPlayer.create(context, resId, audioAttributes, 0)?.let { player ->
                player.setVolume(type.volume, type.volume)
                player.setOnCompletionListener { it.release() }
                player.start()
            }
        } catch (t: Throwable) {
            logDebug(
                "JourneySound",
                "Clip ${type.name} failed: ${t.message}"
            )
        }
    }

    /**
     * A delay of zero or less plays on the calling thread right away; a positive delay plays later
     * on the scope.
     */
    fun playDelayed(sfx: Sfx, delayMillis: Long = 0L) {
        if (delayMillis > 0L) {
            scope.launch {
                delay(delayMillis)
                playNow(sfx)
            }
            return
        }
        playNow(sfx)
    }

    fun playPop(delayMillis: Long) = playDelayed(Sfx.Pop, delayMillis)

    private fun playNow(sfx: Sfx) {
        val soundId = soundIds[sfx] ?: return
        if (soundId !in readySoundIds) return
        // Priority 1, no loop and normal rate; the per-effect volume is used for both channels.
        soundPool.play(soundId, sfx.volume, sfx.volume, 1, 0, 1f)
    }

    private inner class LoopPlayer(private val resourceName: String) {
        private var player: MediaPlayer? = null
        private var job: Job? = null
        private var generation = 0
        private var volume = 0f

        /**
         * Creates the player at most once and caches it, starting muted so the first fade ramps up
         * from silence; a missing resource or failed creation returns null and is retried on the
         * next call.
         */
        private fun ensurePlayer(): MediaPlayer? {
            player?.let { return it }
            val resId = ResourceIds.lookup(resourceName, context)
            if (resId == 0) return null
            return try {
                MediaPlayer.create(context, resId, audioAttributes, 0)?.also { mp ->
                    mp.isLooping = true
                    mp.setVolume(0f, 0f)
                    player = mp
                }
            } catch (t: Throwable) {
                logDebug("JourneySound", "Loop $resourceName failed: ${t.message}")
                null
            }
        }

        /**
         * Starts from the last volume set, so a cancelled fade's successor continues from where it
         * stopped. Example: 1200 ms gives 48 steps of 25 ms, each adding about .00052 on the way
         * to .025; under 25 ms gives one step.
         */
        private suspend fun fadeTo(player: MediaPlayer, targetVolume: Float, fadeMs: Long) {
            val startVolume = volume
            val steps = (fadeMs / 25).coerceAtLeast(1)
            for (i in 1..steps) {
                val next = startVolume + (targetVolume - startVolume) * i / steps
                volume = next
                runCatching { player.setVolume(next, next) }
                delay(25)
            }
            volume = targetVolume
            runCatching { player.setVolume(targetVolume, targetVolume) }
        }

        fun play(targetVolume: Float, fadeMs: Long, restart: Boolean = false) {
            val mp = ensurePlayer() ?: return
            // A newer generation makes an older crossfade skip its ramp and an older fadeOut skip
            // its pause.
            generation++
            job?.cancel()
            runCatching {
                if (restart) mp.seekTo(0)
                // A track already playing is not restarted, so a repeated call only retargets its
                // volume.
                if (!mp.isPlaying) mp.start()
            }
            job = scope.launch { fadeTo(mp, targetVolume, fadeMs) }
        }

        fun crossfade(
            dipVolume: Float,
            dipMs: Long,
            holdMs: Long,
            rampMs: Long,
            finalVolume: Float,
        ) {
            // Works only on a player already created and playing; it never creates or starts one.
            val mp = player ?: return
            if (!mp.isPlaying) return
            val gen = ++generation
            job?.cancel()
            job = scope.launch {
                fadeTo(mp, dipVolume, dipMs)
                delay(holdMs)
                // Skip the ramp back if another fade has started in the meantime.
                if (generation == gen) {
                    fadeTo(mp, finalVolume, rampMs)
                }
            }
        }

        fun fadeOut(fadeMs: Long) {
            val mp = player ?: return
            val gen = ++generation
            job?.cancel()
            // Pauses rather than stops, so a later play resumes the track; the pause is skipped if
            // a newer call has bumped the generation meanwhile.
            job = scope.launch {
                fadeTo(mp, 0f, fadeMs)
                delay(50)
                if (generation == gen) {
                    runCatching { if (mp.isPlaying) mp.pause() }
                }
            }
        }
    }

    /**
     * Volume is applied to both channels of the clip's player.
     */
    enum class ClipType(val resourceName: String, val volume: Float) {
        Confetti("journey_sfx_confetti", .6f),
        Victory("journey_sfx_victory", .55f),
    }

    @Suppress("EnumEntryName")
    enum class Sfx(val resourceName: String, val volume: Float) {
        Tap("journey_sfx_tap", .6f),
        Locked("journey_sfx_locked", .4f),
        Whoosh("journey_sfx_whoosh", .22f),
        Clouds("journey_sfx_clouds", .7f),
        Pop("journey_sfx_pop", .035f),
        Complete("journey_sfx_complete", .6f),
        Land("journey_sfx_land", .85f),
        Stamp("journey_sfx_stamp", .6f),
        Unit("journey_sfx_unit", .6f),
        Achievement("journey_sfx_achievement", .75f),
        TrophySpawn("journey_sfx_trophyspawn", .65f),
        TrophyJump("journey_sfx_trophyjump", .6f),
        Deal("journey_sfx_deal", .65f),
        NextCard("journey_sfx_nextcard", .65f),
        LifeLose("journey_sfx_lifelose", .6f),
        Correct("journey_sfx_correct", .28f),
        Incorrect("journey_sfx_incorrect", .5f),
        BossLose("journey_sfx_bosslose", .55f),
    }

    companion object {
        /**
         * Upper limit on pool effects sounding at the same time.
         */
        private const val MAX_STREAMS = 8
        private const val BG_MUSIC_RESOURCE = "journey_bg_music"
        private const val BOSS_MUSIC_RESOURCE = "journey_music_boss"
        private const val TROPHY_GLOW_RESOURCE = "journey_sfx_trophyglow"
    }
}
