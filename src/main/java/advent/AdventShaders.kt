package advent

import android.graphics.Shader
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** Runtime shaders of the Advent screens (Android 13, API 33, and up). */
object AdventShaders {

    /** The star's ray glow: the ring-glow shader, driven from Compose values. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    class StarburstShader {
        private val ringGlow = RenderEffects.RingGlowShader()

        fun update(
            center: Offset,
            coreRadius: Float,
            glowRadius: Float,
            time: Float,
            strength: Float,
            glowColor: Color,
            coreColor: Color
        ) {
            // The centre goes packed as RenderEffects reads it: x's float bits high, y's low.
            val packedCenter = (center.x.toRawBits().toLong() shl 32) or (center.y.toRawBits().toLong() and 0xFFFFFFFFL)
            ringGlow.setUniforms(
                packedCenter,
                coreRadius,
                glowRadius,
                time,
                strength,
                glowColor.value.toLong(),
                coreColor.value.toLong()
            )
        }

        fun asShader(): Shader = ringGlow.shader
    }
}
