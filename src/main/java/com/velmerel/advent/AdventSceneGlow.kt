package com.velmerel.advent

import androidx.compose.ui.geometry.Offset

/** A glow drawn over a scene at a normalized anchor. */
data class AdventSceneGlow(val anchor: Offset, val size: Float, val opacity: Float)
