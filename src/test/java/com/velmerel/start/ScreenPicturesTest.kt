/*
 * Robolectric tests with native graphics that render an activity's window into a bitmap through
 * AppStart.drawWindow. They check that texts found through Compose semantics stand out from what
 * lies behind them. The draw helper calls settle, lays the window out at 1080 by 2220 and then
 * renders it. The nodes helper and the text lookups supply the bounds of each text, and ink scores
 * the pixels inside those bounds by WCAG contrast, where 3.0 is the pass mark. A last test draws a
 * TooltipOverlay over a laid-out anchor view and reads the alpha of two of its pixels.
 */
package com.velmerel.start

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.resources.StringRes
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.tooltips.TooltipOverlay
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start's pictures of the screens (AppStart.drawWindow), drawn in NATIVE graphics as the start draws them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenPicturesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun launcherPictureShowsTheWelcomeTextsAndTheButtonsLabel() {
        // The package's launcher intent starts the splash activity the way the launcher does; the
        // !! throws if the package has no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(OnboardingSplashActivity::class.java, launch).setup().get()
        val picture = draw(activity)
        for (text in listOf(StringRes.onboarding_welcome_title, StringRes.onboarding_welcome_subtitle)) {
            val bounds = textNode(activity, app.getString(text)).bounds()
            // The background is the pixel at the top-left corner of the text's bounds, and ink is
            // the strongest contrast of any pixel inside them; white text on black scores (1 +
            // 0.05) / (0 + 0.05) = 21.
            val ink = ink(picture, bounds, picture.getPixel(bounds.left, bounds.top))
            assertTrue("contrast of '${app.getString(text)}': $ink", ink >= 3.0)
        }
        val label = app.getString(StringRes.onboarding_welcome_button)
        // Merged nodes are used here so that one node carries both the label text and the OnClick
        // action of the button.
        val button = nodes(activity, true).first { it.hasText(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }.bounds()
        // The fill is read on the button's middle row, one button height in from its left edge;
        // for a button at left 60 and 150 tall, that is x = 210.
        val fill = picture.getPixel(button.left + button.height(), button.centerY())
        val ink = ink(picture, textNode(activity, label).bounds(), fill)
        assertTrue("contrast of the label on the button's fill: $ink", ink >= 3.0)
    }

    @Test
    fun homePictureShowsTheFeedsPage() {
        val activity = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        val picture = draw(activity)
        val shown = nodes(activity, false).filter { it.config.getOrNull(SemanticsProperties.Text) != null }
            .mapNotNull { node -> Rect(0, 0, 1080, 2220).takeIf { it.intersect(node.bounds()) } }
        // Passes when at least one visible text reaches contrast 3.0 against the pixel at its
        // clipped top-left corner.
        assertTrue("texts drawn: $shown", shown.any { ink(picture, it, picture.getPixel(it.left, it.top)) >= 3.0 })
    }

    @Test
    fun tooltipOverlayPictureLeavesItsAnchorClear() {
        val anchor = View(app)
        // The anchor sits at 100..200 on both axes inside a 300 by 300 frame, the same size the
        // overlay is laid out to.
        FrameLayout(app).apply { addView(anchor); layout(0, 0, 300, 300) }
        anchor.layout(100, 100, 200, 200)
        val overlay = TooltipOverlay(app).apply { this.anchor = anchor; layout(0, 0, 300, 300) }
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).also { overlay.draw(Canvas(it)) }
        // Pixel (50, 50) lies outside the anchor and must have alpha 0xB3, while (150, 150) lies
        // inside it and must be fully transparent.
        assertEquals(listOf(0xB3, 0), listOf(50, 150).map { Color.alpha(picture.getPixel(it, it)) })
    }

    /**
     * settle is called both before and after the exact measure and layout, so the window is drawn
     * at the fixed phone size whatever size the test environment gives it.
     */
    private fun draw(activity: Activity): Bitmap {
        settle(20)
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        settle(20)
        return AppStart.drawWindow(activity)
    }

    /** The strongest contrast (WCAG's ratio) that a pixel inside [bounds] has with [against]: what is drawn there. */
    private fun ink(picture: Bitmap, bounds: Rect, against: Int): Double =
        (bounds.top until bounds.bottom).maxOf { y -> (bounds.left until bounds.right).maxOf { x -> contrast(picture.getPixel(x, y), against) } }

    /**
     * The lighter luminance goes on top, so the ratio is the same in either order and ranges from
     * 1 for equal colours to 21 for black against white.
     */
    private fun contrast(a: Int, b: Int): Double = (max(luminance(a), luminance(b)) + 0.05) / (min(luminance(a), luminance(b)) + 0.05)

    private fun luminance(c: Int): Double {
        // Maps an 8-bit channel to linear light: values up to 0.03928 are scaled linearly and
        // higher ones follow the 2.4 power curve, so 0 maps to 0 and 255 maps to 1.
        fun channel(v: Int) = (v / 255.0).let { if (it <= 0.03928) it / 12.92 else ((it + 0.055) / 1.055).pow(2.4) }
        // The three weights sum to 1, so white has luminance 1.0 and black has 0.0.
        return 0.2126 * channel(Color.red(c)) + 0.7152 * channel(Color.green(c)) + 0.0722 * channel(Color.blue(c))
    }

    /**
     * Searches unmerged nodes for an exact text match and throws NoSuchElementException when no
     * node shows that text.
     */
    private fun textNode(activity: Activity, text: String) = nodes(activity, false).first { it.hasText(text) }

    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /**
     * Window bounds are floats; toInt truncates each edge, which can trim up to a pixel from the
     * box.
     */
    private fun SemanticsNode.bounds() = boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }

    /**
     * Gathers the semantics nodes of every Compose root under the decor view, either merged or
     * unmerged as asked.
     */
    private fun nodes(activity: Activity, merged: Boolean) = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }
}
