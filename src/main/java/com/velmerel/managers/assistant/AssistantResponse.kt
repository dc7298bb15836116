/*
 * One assistant reply, shaped like RoleBody; @Keep stops shrinking from removing it.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class AssistantResponse(
    val role: String,
    val content: String,
)
