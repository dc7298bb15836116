/*
 * Request body with a token and the conversation as an ordered list of RoleBody messages.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class AssistantRequest(
    val token: String,
    val messages: List<RoleBody>,
)
