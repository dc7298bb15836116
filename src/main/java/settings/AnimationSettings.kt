package settings

import androidx.compose.runtime.Composable
import app.util.isReduceMotionEnabled

/** False when the system has animations turned off. */
@Composable
fun animationsEnabled(): Boolean = !isReduceMotionEnabled()
