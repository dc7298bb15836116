/*
 * Resolves a localized title for each tab inside composition; because stringResource is
 * composable, title() can only be called from composable code.
 */
package app.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.utils.DeviceUtils

/** Localized title of the tab; the Words title starts with an upper-case letter. */
@Composable
internal fun MainTab.title(): String =
    when (this) {
        // Words takes its label from DeviceUtils and upper-cases only its first character.
        MainTab.Words -> stringResource(DeviceUtils.getLabelResource(true))
            .replaceFirstChar { it.uppercase() }
        MainTab.Topics -> stringResource(StringRes.topicsTitle)
        MainTab.Journey -> stringResource(StringRes.journeyTitle)
        MainTab.Practice -> stringResource(StringRes.practiceTitle)
        MainTab.Stats -> stringResource(StringRes.statsTitle)
        MainTab.Profile -> stringResource(StringRes.profileTitle)
    }
