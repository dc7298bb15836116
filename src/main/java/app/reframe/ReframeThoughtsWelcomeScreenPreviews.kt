/*
 * Builds a composable preview of the welcome screen's feature list: a full-width padded column of
 * three IconText rows, each pairing a drawable with a localized string. Resources are resolved
 * through painterResource and stringResource while composing, so the preview only works inside a
 * composition that can reach the app's resources.
 */
package app.reframe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.resources.StringRes

object ReframeThoughtsWelcomeScreenPreviews {
    val welcomePreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The column's arrangement places 20dp between the rows, and its padding adds 12dp on
            // each side and 16dp at the top and bottom of the group.
            IconText(
                icon = painterResource(StringIds.ic_welcome_feature_first),
                text = stringResource(StringRes.welcome_feature_first),
            )
            IconText(
                icon = painterResource(StringIds.ic_welcome_feature_second),
                text = stringResource(StringRes.welcome_feature_second),
            )
            IconText(
                icon = painterResource(StringIds.ic_welcome_feature_third),
                text = stringResource(StringRes.welcome_feature_third),
            )
        }
    }
}
