package com.velmerel.view.themes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import app.utils.AppConstants
import com.velmerel.facts.R
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.utils.ColorUtils
import com.velmerel.tap
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class EditThemeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theEditorWorkedByTouchShowsTheQuoteOnItsBackgroundAndItsEditedCopyShowsOnTheOpenHomesFeed() {
        // The home is open, its feed in the current theme.
        CategoryManager.saveOwnMixIds(listOf("nature"))
        Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
        assertTrue(waitUntil { FeedManager.uiState.value.theme?.id == DefaultTheme.get().id })
        val intent = Intent(app, EditThemeActivity::class.java).putExtra(AppConstants.extraTheme, DefaultTheme.get().id)

        // Close leaves without saving.
        val closed = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()
        tap(closed.findViewById(R.id.ivClose))
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)

        // As the Edit action of a theme opens the editor: the quote in the theme's text colour (#000000FF), on its
        // picture (its main.jpg, #D5DAEE).
        val editor = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()
        val quote = editor.findViewById<TextView>(R.id.txtQuote)
        assertEquals(Color.BLACK, quote.currentTextColor)
        assertEquals(0xFFD5DAEE.toInt(), (editor.findViewById<ImageView>(R.id.bg).drawable as BitmapDrawable).bitmap.run { getPixel(width / 2, height / 2) })

        // The menu folded away and opened again; the shadow's picker cancelled.
        tap(editor.findViewById(R.id.relativeCloseMenu))
        tap(editor.findViewById(R.id.relativeOpenMenu))
        tap(editor.findViewById(R.id.linearShadow))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Background colour: a red from the colour wheel (the right end of its circle), at the picker's own full
        // brightness, as a picture has no colour to start from.
        tap(editor.findViewById(R.id.linearBackground))
        pickOnWheel(right = true)
        assertEquals(0xFFFF0000.toInt(), backgroundBehind(quote))

        // Text colour: the black is lightened on the slider (its right end), then a cyan picked (the wheel's left end).
        tap(editor.findViewById(R.id.linearText))
        val slider = ShadowDialog.getLatestDialog().findViewById<View>(R.id.v_lightness_slider)
        tap(slider, x = slider.width - 0.5f)
        pickOnWheel(right = false)
        val picked = quote.currentTextColor
        assertTrue(Color.green(picked) > 200 && Color.blue(picked) > 200 && Color.red(picked) == 0)

        // The first font of the fonts screen's list.
        tap(editor.findViewById(R.id.linearFont))
        val asked = shadowOf(editor).nextStartedActivityForResult
        val fonts = Robolectric.buildActivity(ThemeFontsActivity::class.java, asked.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val first = fonts.findViewById<ExpandableListView>(R.id.expandableListFonts).getChildAt(0).findViewById<TextView>(R.id.txtFont)
        tap(first)
        shadowOf(editor).receiveResult(asked.intent, shadowOf(fonts).resultCode, shadowOf(fonts).resultIntent)

        tap(editor.findViewById(R.id.txtSave))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = ThemeManager.getSavedTheme()
        assertEquals(Triple("Custom", "#FF0000FF", first.text.toString()), Triple(saved.name, saved.getBackgroundColor().uppercase(), saved.font))
        // The edited copy is the app's theme now, and the open home's feed draws it, in its font and text colour.
        val copy = (ThemeSettings.loadSelection() as ThemeSelection.Single).themeId
        assertTrue(waitUntil {
            FeedManager.uiState.value.theme?.run { Triple(id, font, ColorUtils.toArgb(ColorUtils.parse(textColor), app)) } ==
                Triple(copy, first.text.toString(), picked)
        })
    }

    // Named to run after the test above (JUnit orders by the name's hash): ThemeSettings keeps the preferences of the
    // first test that reads it, where the test above reads back what the editor saved through the new ones.
    @Test
    fun aBackgroundPicturePinchedLargerMovesWithTheFingerLeftOnIt() {
        val intent = Intent(app, EditThemeActivity::class.java).putExtra(AppConstants.extraTheme, DefaultTheme.get().id)
        val editor = Robolectric.buildActivity(EditThemeActivity::class.java, intent).setup().get()
        val area = editor.findViewById<View>(R.id.relativeQuote)
        val bg = editor.findViewById<ImageView>(R.id.bg)
        // Two fingers spread apart, the first is lifted, and the other drags on by 10 px.
        touch(area, MotionEvent.ACTION_DOWN, 120f)
        touch(area, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120f, 220f)
        for (i in 1..8) touch(area, MotionEvent.ACTION_MOVE, 120f - 10 * i, 220f + 10 * i)
        touch(area, MotionEvent.ACTION_POINTER_UP, 40f, 300f)
        val before = FloatArray(9).also { bg.imageMatrix.getValues(it) }[Matrix.MTRANS_X]
        touch(area, MotionEvent.ACTION_MOVE, 310f, first = 1)
        assertEquals(10f, FloatArray(9).also { bg.imageMatrix.getValues(it) }[Matrix.MTRANS_X] - before, 0.5f)
    }

    /** A touch of fingers [first], [first] + 1, … at the given x, all at y 300, dispatched to [view]. */
    private fun touch(view: View, action: Int, vararg xs: Float, first: Int = 0) {
        val ids = Array(xs.size) { MotionEvent.PointerProperties().apply { id = first + it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val at = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 300f; pressure = 1f; size = 1f } }
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, xs.size, ids, at, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            .also { view.dispatchTouchEvent(it) }.recycle()
    }

    /** Taps the open picker's colour wheel just past its circle's right or left end, where the hue is red or cyan. */
    private fun pickOnWheel(right: Boolean) {
        val wheel = ShadowDialog.getLatestDialog().findViewById<View>(R.id.colorPickerView)
        val reach = minOf(wheel.width, wheel.height) / 2f + 2f
        tap(wheel, x = wheel.width / 2f + if (right) reach else -reach)
    }

    /** The colour of the editor's background where it lies behind the whole quote, or null. */
    private fun backgroundBehind(quote: View): Int? {
        val bg = quote.rootView.findViewById<View>(R.id.bg)
        val (behind, text) = Rect() to Rect()
        return (bg.background as ColorDrawable).color.takeIf { bg.getGlobalVisibleRect(behind) && quote.getGlobalVisibleRect(text) && behind.contains(text) }
    }
}
