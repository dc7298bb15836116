/*
 * Shows the premium emblem centred across the full width, sized to the height the caller gives.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.resources.R

/** The artwork of the lifetime offer: the premium emblem, centred in the hero's height. */
@Composable
fun LifetimeHeroContent(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Fit scales the emblem to fill that height while keeping its proportions. The centring
        // box leaves equal space on both sides when the emblem is narrower than the width.
        Image(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxHeight(),
        )
    }
}
