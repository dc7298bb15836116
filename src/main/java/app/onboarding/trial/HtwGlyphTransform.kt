/*
 * Animation values for one glyph. The defaults mean no scaling, no rotation, and no glow or flash.
 */
package app.onboarding.trial

data class HtwGlyphTransform(
    val scale: Float = 1f,
    val rotationDeg: Float = 0f,
    val glowAlpha: Float = 0f,
    val flashAlpha: Float = 0f
)
