/*
 * Plays short vibration patterns for door events, built from taps (single amplitude spikes at a
 * time in seconds) and curves (amplitude envelopes with a start, a length and time/value points).
 * effectFor maps each Moment to its taps and curves. When the device supports amplitude control,
 * both are rendered into 12 ms amplitude slots; otherwise only the taps become fixed on/off
 * pulses. The companion holds the preset shapes that the moments share.
 */
package com.velmerel.advent

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.velmerel.managers.AppContextHolder
import kotlin.math.max
import kotlin.math.roundToInt

class DoorHaptics(context: Context = AppContextHolder.getContext()) {
    companion object {
        private val curves = Curves()

        private val tapPoints: List<Point> = listOf(
            Point(0.0, 0.7f),
            Point(0.06, 0.32f),
            Point(0.62, 0.28f),
            Point(0.66, 0.2f),
            Point(0.71, 0.24f),
            Point(0.77, 0.16f),
            Point(0.84, 0.12f),
            Point(1.0, 0.3f),
        )

        private val bumpCurve = Curve(
            0.08, 0.3,
            listOf(Pair(0.0, 0.05f), Pair(0.08, 0.18f), Pair(0.3, 0.0f)),
        )
    }

    enum class Moment { DoorOpening, Reopening, Closing, Locked }

    /**
     * Stays null when the lookup throws or the device reports no vibrator; play then does nothing.
     */
    private val vibrator: Vibrator? =
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(VibratorManager::class.java)?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        }.getOrNull().takeIf { it?.hasVibrator() == true }

    fun stop() {
        runCatching { vibrator?.cancel() }
    }

    fun play(moment: Moment) {
        val vibrator = this.vibrator ?: return
        val (taps, shapes) = effectFor(moment)
        val effect = if (vibrator.hasAmplitudeControl()) {
            buildAmplitudeWaveform(taps, shapes)
        } else {
            buildTimingWaveform(taps)
        }
        runCatching {
            // Cancelling first makes a new moment replace any pattern still running.
            vibrator.cancel()
            vibrator.vibrate(effect)
        }
    }

    private fun effectFor(moment: Moment): Pair<List<Point>, List<Curve>> =
        when (moment) {
            Moment.DoorOpening ->
                Pair(tapPoints + curves.getTapPoints(time = 0.15), listOf(bumpCurve, curves.getCurve(time = 0.15)))
            Moment.Reopening -> Pair(curves.getTapPoints(time = 0.0), listOf(curves.getCurve(time = 0.0)))
            Moment.Closing ->
                Pair(
                    listOf(Point(0.0, 0.3f), Point(1.0, 0.5f)),
                    listOf(Curve(0.15, 0.8, listOf(Pair(0.0, 0.05f), Pair(0.35, 0.22f), Pair(0.8, 0.0f)))),
                )
            Moment.Locked ->
                Pair(listOf(Point(0.0, 0.45f), Point(0.09, 0.3f), Point(0.17, 0.15f)), emptyList())
        }

    private fun buildTimingWaveform(taps: List<Point>): VibrationEffect {
        val timings = mutableListOf<Long>()
        var last = 0L
        val pulseMs = 12L
        // Sorted so every gap is measured from the previous pulse. For Locked, taps at 0, 0.09 and
        // 0.17 s give [0, 12, 78, 12, 68, 12], alternating off and on durations, played once
        // because the repeat index is -1.
        for (point in taps.sortedBy { it.time }) {
            val timeMs = (point.time * 1000).toLong()
            timings.add((timeMs - last).coerceAtLeast(0L))
            timings.add(pulseMs)
            last = timeMs + pulseMs
        }
        return VibrationEffect.createWaveform(timings.toLongArray(), -1)
    }

    private fun buildAmplitudeWaveform(
        taps: List<Point>,
        shapes: List<Curve>,
    ): VibrationEffect {
        val slot = 12L
        val maxTime = max(taps.maxOfOrNull { it.time } ?: 0.0, shapes.maxOfOrNull { it.start + it.length } ?: 0.0)
        // The extra two slots leave room for the last tap and curve end. For DoorOpening the
        // latest tap is at 2.62 s and the latest curve end is 0.9 + 1.55 = 2.45 s, so 2620 / 12 =
        // 218, giving 220 slots.
        val steps = (maxTime * 1000.0 / slot.toDouble()).toInt() + 2
        val amplitudes = IntArray(steps)
        for (shape in shapes) {
            for (i in 0 until steps) {
                // i * slot already in ms; divide by 1000 once for seconds.
                val seconds = (i * slot) / 1000.0
                val localTime = seconds - shape.start
                if (localTime < 0.0 || localTime > shape.length) continue
                // Curves are scaled to 60% and overlapping shapes keep the higher value; e.g. 0.32
                // becomes 0.192, then amplitude 49.
                amplitudes[i] = max(amplitudes[i], toAmplitude(curveValueAt(shape.points, localTime) * 0.6f))
            }
        }
        for (point in taps) {
            // A tap lands in the slot holding its start time and is clamped into the array; it
            // only raises that slot, never lowers a curve.
            val index = ((point.time * 1000.0 / slot.toDouble()).toInt()).coerceIn(0, steps - 1)
            amplitudes[index] = max(amplitudes[index], toAmplitude(point.amplitude))
        }
        val timings = LongArray(steps) { slot }
        return VibrationEffect.createWaveform(timings, amplitudes, -1)
    }

    private fun toAmplitude(value: Float): Int = (value.coerceIn(0f, 1f) * 255).roundToInt()

    private fun curveValueAt(
        points: List<Pair<Double, Float>>,
        time: Double,
    ): Float {
        val nextIndex = points.indexOfFirst { it.first >= time }
        if (nextIndex <= 0) return points.last().second
        val (previousTime, previousValue) = points[nextIndex - 1]
        val (nextTime, nextValue) = points[nextIndex]
        // Linear interpolation between the neighbouring points; e.g. bumpCurve at 0.04 s lies
        // halfway from (0, 0.05) to (0.08, 0.18), giving 0.115.
        val fraction = ((time - previousTime) / (nextTime - previousTime)).toFloat()
        return previousValue + (nextValue - previousValue) * fraction
    }

    private class Point(val time: Double, val amplitude: Float)

    private class Curve(val start: Double, val length: Double, val points: List<Pair<Double, Float>>)

    private class Curves {
        /**
         * The offset moves the whole preset later; DoorOpening uses 0.15 s so its curve starts
         * after bumpCurve.
         */
        fun getCurve(time: Double) =
            Curve(0.75 + time, 1.55, listOf(Pair(0.0, 0.02f), Pair(0.6, 0.12f), Pair(1.15, 0.32f), Pair(1.55, 0.05f)))

        fun getTapPoints(time: Double) =
            listOf(Point(2.3 + time, 0.55f), Point(2.4 + time, 0.25f), Point(2.47 + time, 0.15f))
    }
}
