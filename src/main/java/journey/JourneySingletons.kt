package journey

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holding the item lambda in an object gives every caller the same instance instead of a new
 * lambda on each composition.
 */
object JourneySingletons {
    // Full-width spacer used as a lazy list item on the journey screen
    val content: @Composable LazyItemScope.() -> Unit = {
        drawPaddedDivider()
    }

    @Composable
    private fun LazyItemScope.drawPaddedDivider() {
        Spacer(Modifier.fillMaxWidth().height(JourneyDimens.itemSpacing))
    }
}
