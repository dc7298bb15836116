package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** What a dynamic onboarding screen shows: texts, light/dark images, its options and button. */
@Serializable
@Keep
data class ScreenContent(
    val title: String? = null,
    val subtitle: String? = null,
    val image: String? = null,
    val imageDark: String? = null,
    val eventsPrefix: String? = null,
    val options: List<ScreenContentOption> = emptyList(),
    val randomize: Boolean = false,
    val button: ScreenButton? = null,
    val persistence: ScreenPersistence? = null,
)
