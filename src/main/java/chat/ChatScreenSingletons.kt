/*
 * One shared composable lambda for a lazy list item that draws the typing indicator.
 */
package chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import chat.components.TypingIndicator

val composableItem: @Composable LazyItemScope.() -> Unit = {
    TypingIndicator()
}
