package advent

import a1.MutableState
import xy.delay

suspend fun DelayedEnable(state: MutableState<Boolean>) {
    // setFavorite is reached only after this 3000 ms wait completes.
    delay(3000)
    setFavorite(state, true)
}
