package com.velmerel.view.themes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.themes2.DefaultTheme
import app.utils.AppConstants
import com.flask.colorpicker.ColorPickerView
import com.velmerel.facts.R
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Font
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditThemeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theEditorOpensOnTheCurrentThemeAndItsEditedCopyBecomesTheAppsTheme() {
        // As the Edit action of a theme opens the editor, on a fresh install.
        val intent = Intent(app, EditThemeActivity::class.java).putExtra(AppConstants.extraTheme, DefaultTheme.get().id)
        val editor = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()

        // Background colour: a red from the colour wheel (its right edge).
        editor.findViewById<View>(R.id.linearBackground).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val wheel = ShadowDialog.getLatestDialog().findViewById<ColorPickerView>(R.id.colorPickerView)
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        wheel.layout(0, 0, 600, 600)
        val now = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600f, 300f, 0))

        // A font picked in the fonts screen.
        editor.findViewById<View>(R.id.linearFont).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        val fonts = Robolectric.buildActivity(ThemeFontsActivity::class.java, asked.intent).setup().get()
        fonts.onFontSelected(Font("Lora", "lora.ttf"))
        shadowOf(editor).receiveResult(asked.intent, shadowOf(fonts).resultCode, shadowOf(fonts).resultIntent)

        editor.findViewById<View>(R.id.txtSave).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The edited copy is the app's theme now, the one the feed draws.
        val current = ThemeManager.getCurrentTheme()
        assertEquals("Lora", current.font)
        assertNotEquals(DefaultTheme.get().id, current.id)
        val saved = ThemeManager.getSavedTheme()
        assertEquals("Custom" to "#EF0000FF", saved.name to saved.getBackgroundColor().uppercase())
    }
}
