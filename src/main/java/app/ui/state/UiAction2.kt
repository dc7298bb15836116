package app.ui.state

import java.util.UUID

/**
 * A random default id keeps actions with equal values distinct; value may be any object or null.
 */
data class UiAction2(
    val id: String = UUID.randomUUID().toString(),
    val value: Any?
)
