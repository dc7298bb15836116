/*
 * Renders MutedAuthorsScreenContent with a fixed state of one muted author chip and three
 * suggestions, so the screen appears in default, light and dark IDE previews.
 */
package app.mute.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.velmerel.managers.muted.MuteSource

@Preview(name = "Default", showBackground = true)
@Composable
@PreviewLightDark
private fun MutedAuthorsScreenPreview() {
    MutedAuthorsScreenContent(
        state =
            MutedAuthorsState(
                mutedAuthors = listOf(MutedAuthorChip(name = "Elon Musk", content = MuteSource.WordSource("author:Elon Musk"))),
                suggestions = listOf("Billie Eilish", "Tupac", "Michelle Obama"),
            ),
        onQueryChanged = {},
        onClose = {},
        onAuthorClicked = {},
        onRemoveClicked = {},
        onSearchSubmitted = {},
    )
}
