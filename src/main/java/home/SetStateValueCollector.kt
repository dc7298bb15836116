/*
 * Writes each received goal, including null, into the state held by the shared reference.
 */
package home

import androidx.compose.runtime.MutableState
import goals.Goal
import kotlin.jvm.internal.Ref

class SetStateValueCollector(
    private val ref: Ref.ObjectRef<MutableState<Goal?>>
) {
    suspend fun invokeWith(item: Goal?) {
        ref.element.value = item
    }
}
