/*
 * Wraps the popup list, which is empty when none is supplied.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
data class PopupsJson(
    val popups: List<Popup> = emptyList()
)
