package com.velmerel.view.premium.sale

import com.velmerel.managers.Analytics
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder

/** A screen was opened, with where it was opened from (absent values left out). */
fun Analytics.trackScreen(
    event: String,
    origin: String?,
    placement: String?,
    subject: String?,
    campaign: String?,
    sourceScreen: String?,
    subOrigin: String?,
) = logScreenEvent(event, origin, placement, subject, campaign, sourceScreen, subOrigin)

/** Shows [message]; suspends until the snackbar is dismissed. */
suspend fun SnackbarStateHolder.showSnackbar(message: SnackbarMessage) = showMessage(message)
