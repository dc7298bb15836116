/*
 * Robolectric tests of the Voices screen in MainMenuActivity that stub ShadowMediaPlayer's media
 * information. The first test records which raw resources are loaded when a voice's play button is
 * clicked. The second collects each created player's shadow and checks that pressing system back
 * ends playback. The play button is reached through the first clickable node that has a child with
 * the voice's name, and then that row's first clickable child.
 */
package com.velmerel.view.menu

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.model.MenuItemType
import app.utils.AppConstants
import com.velmerel.managers.VoicePlayer
import com.velmerel.settle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VoicesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theFirstVoicesSamplePlays() {
        // Robolectric's player plays nothing: it reads a sample's length only from a raw resource that exists.
        val played = mutableListOf<Int>()
        // Recovers the resource id from the player's data source: the private dataSource string is
        // parsed as a Uri, and its last path segment is read as an integer, or 0 when that fails.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val id = Uri.parse(ReflectionHelpers.getField<String>(source, "dataSource")).lastPathSegment?.toIntOrNull() ?: 0
            // Returns media info only for ids that name raw resources, recording each one; for
            // anything else it returns null.
            ShadowMediaPlayer.MediaInfo(50, 0).takeIf { id != 0 && app.resources.getResourceTypeName(id) == "raw" }?.also { played += id }
        }
        // Profile → Voices, then the play button of the first voice.
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Voice.name)
        // The section extra opens the menu directly on Voices.
        val root = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get().window.decorView
        settle(12)
        val voice = VoicePlayer.getVoices(app).first()
        // The row is the clickable node that has a child showing the first voice's name.
        val row = nodes(root).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { it.hasText(voice.name) } }
        // The row's first clickable child is taken as its play button.
        row.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        settle(12)
        // Exactly one raw sample must load, and it must be the one named after the voice's id in
        // lower case; an id of "A1" maps to voice_a1.
        assertEquals(listOf(app.resources.getIdentifier("voice_${voice.id.lowercase()}", "raw", app.packageName)), played)
    }

    @Test
    fun aPlayingSampleStopsWhenBackLeavesTheVoices() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // A 60-second duration keeps the sample playing well past the shorter settle below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // The create listener keeps the shadow of every player that is made, in order of creation.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Profile → Voices, the first voice's play button, then the system back to the menu.
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Voice.name)
        val activity = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        settle(12)
        val voice = VoicePlayer.getVoices(app).first()
        val row = nodes(activity.window.decorView).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.any { it.hasText(voice.name) } }
        row.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        // Only four rounds of settling, so the check happens while the sample is still playing.
        settle(4)
        // Exactly one player must exist at this point, and it must be in the STARTED state.
        assertEquals(listOf(ShadowMediaPlayer.State.STARTED), players.map { it.state })
        activity.onBackPressedDispatcher.onBackPressed()
        settle(12)
        // The same single player must reach END, the state that ShadowMediaPlayer enters after
        // release.
        assertEquals(listOf(ShadowMediaPlayer.State.END), players.map { it.state })
    }

    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /**
     * Walks the view tree and collects the unmerged nodes of each Compose root it finds.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
