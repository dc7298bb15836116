package app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** App-wide state the home screen watches. */
object AppManager {
    private val interruptionState = MutableStateFlow(InterruptionType.None)

    /** The app-level interruption shown now; [InterruptionType.None] when there is none. */
    val interruption: StateFlow<InterruptionType> = interruptionState.asStateFlow()
}
