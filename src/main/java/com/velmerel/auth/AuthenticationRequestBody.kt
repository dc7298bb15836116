/*
 * Carries the fields sent to authenticate an installation, with platform defaulting to "android".
 */
package com.velmerel.auth

import androidx.annotation.Keep

@Keep
data class AuthenticationRequestBody(
    val firebaseId: String,
    val token: String,
    val appId: String,
    val installationId: String,
    val platformId: String = "android"
)
