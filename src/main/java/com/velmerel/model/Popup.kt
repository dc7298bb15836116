/*
 * Holds one popup's text, call-to-action, image, date window, app-version range and optional
 * activity limits as an immutable record that Java serialization can carry.
 */
package com.velmerel.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Popup(
    val id: String,
    val title: String,
    val subtitle: String?,
    val ctaText: String,
    val ctaAction: String,
    val imageUrl: String,
    val startDate: String,
    val endDate: String,
    val minAppVersion: String,
    val maxAppVersion: String,
    val isLottie: Boolean,
    val maxDaysSinceLastActive: Int? = null,
    val maxDaysSinceFirstRegistration: Int? = null,
) : Serializable
