package com.velmerel.view.themes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import app.utils.AppConstants
import com.flask.colorpicker.ColorPickerView
import com.velmerel.facts.R
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    fun theEditorOpensOnTheCurrentThemeAndItsEditedCopyShowsOnTheOpenHomesFeed() {
        // The home is open, its feed in the current theme.
        CategoryManager.saveOwnMixIds(listOf("nature"))
        Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
        assertTrue(waitUntil { FeedManager.uiState.value.theme?.id == DefaultTheme.get().id })

        // As the Edit action of a theme opens the editor: the quote in the theme's text colour (#000000FF).
        val intent = Intent(app, EditThemeActivity::class.java).putExtra(AppConstants.extraTheme, DefaultTheme.get().id)
        val editor = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()
        assertEquals(Color.BLACK, editor.findViewById<TextView>(R.id.txtQuote).currentTextColor)

        // Background colour: a red from the colour wheel (its right edge).
        editor.findViewById<View>(R.id.linearBackground).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val wheel = ShadowDialog.getLatestDialog().findViewById<ColorPickerView>(R.id.colorPickerView)
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        wheel.layout(0, 0, 600, 600)
        val now = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600f, 300f, 0))

        // The first font of the fonts screen's list.
        editor.findViewById<View>(R.id.linearFont).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        val fonts = Robolectric.buildActivity(ThemeFontsActivity::class.java, asked.intent).setup().get()
        val list = fonts.findViewById<ExpandableListView>(R.id.expandableListFonts)
        val first = list.expandableListAdapter.getGroupView(0, false, null, list).findViewById<TextView>(R.id.txtFont)
        first.performClick()
        shadowOf(editor).receiveResult(asked.intent, shadowOf(fonts).resultCode, shadowOf(fonts).resultIntent)

        editor.findViewById<View>(R.id.txtSave).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = ThemeManager.getSavedTheme()
        assertEquals(Triple("Custom", "#EF0000FF", first.text.toString()), Triple(saved.name, saved.getBackgroundColor().uppercase(), saved.font))
        // The edited copy is the app's theme now, and the open home's feed draws it, in its font.
        val copy = (ThemeSettings.loadSelection() as ThemeSelection.Single).themeId
        assertTrue(waitUntil { FeedManager.uiState.value.theme?.run { id to font } == (copy to first.text.toString()) })
    }
}
