package com.velmerel.view.menu

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.model.MenuItemType
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.getAppPreferences
import com.velmerel.managers.UsernameStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserNameTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val keys = listOf("usernamecom.hrd.facts", "history_names")
    private val saved = app.getAppPreferences().all.filterKeys { it in keys }

    @After
    fun putBack() = app.getAppPreferences().edit {
        keys.forEach { remove(it) }
        saved.forEach { (k, v) -> putString(k, v as String) }
    }

    @Test
    fun aNameSavedInSettingsIsStoredAndShownWhenTheScreenIsOpenedAgain() {
        // The user taps Settings on the Profile tab (its openSection intent), then the Username cell,
        // types "Ana" and taps Save.
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Settings.name)
        val root = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get().window.decorView
        settle()
        tap(root, app.getString(StringRes.username))
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Ana"))
        settle()
        tap(root, app.getString(StringRes.save))
        assertEquals("Ana", UsernameStore.getStoredUsername())

        // Save went back to Settings; opening the name screen again shows the stored name in its field.
        tap(root, app.getString(StringRes.username))
        val field = nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        assertEquals("Ana", field.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun tap(root: View, label: String) {
        nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .first { node -> node.hasText(label) || node.children.any { it.hasText(label) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun settle() = repeat(12) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(50)
    }
}
