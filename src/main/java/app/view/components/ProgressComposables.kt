/*
 * Holds three ready-made composable lambdas that show loading or progress: the bare
 * progressLoading indicator, the same indicator centred in a rounded card tinted with the platform
 * window background, and a quiz progress bar padded on the app theme background. They take no
 * parameters and hold no state, so they fit any plain composable slot.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.utils.getThemeColor

object ProgressComposables {
    val plainProgressLambda: @Composable () -> Unit = { progressLoading() }

    /**
     * The card is 200 dp wide and at least 200 dp tall, growing only if its content needs more;
     * its colour is resolved from the windowBackground theme attribute through LocalContext when
     * composed.
     */
    val boxedProgressLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .width(200.dp)
                .heightIn(min = 200.dp)
                .background(
                    color = Color(LocalContext.current.getThemeColor(android.R.attr.windowBackground)),
                    shape = RoundedCornerShape(48.dp)
                ),
            contentAlignment = Alignment.Center
        ) { progressLoading() }
    }

    val labeledProgressLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(AppTheme.colorScheme.backgroundColor)
                .padding(16.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // Progress is fixed at 0.4, so the bar always renders forty percent filled whatever
            // the surrounding screen state.
            quizProgressBarBible(
                progress = 0.4f,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
