/*
 * One chat message with a role and content, listed in order in AssistantRequest.messages.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class RoleBody(
    val role: String,
    val content: String,
)
