/*
 * Paints the widget images as bitmaps sized from the widget's dp bounds. Each render call starts
 * from a fresh rounded background bitmap. renderCalendar draws a 27-cell grid on the right and
 * three centred text lines on the left. renderVerse shows either today's verse with its reference,
 * or a diamond, a label and a status line. Colours and typefaces are fixed per renderer, and each
 * pixel size is the dp value times the display density.
 */
package advent.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import app.resources.R
import app.theme.surfaceFor
import com.velmerel.advent.AdventStatus
import java.util.Locale

internal class AdventWidgetRenderer(
  private val context: Context,
  widthDp: Int,
  heightDp: Int
) {
  private val density = context.resources.displayMetrics.density
  /**
   * Clamps the size before scaling: 300dp at density 2 gives 600px, and 500dp clamps to 420dp,
   * giving 840px.
   */
  private val bitmapWidth =
    (widthDp.coerceIn(220, 420) * density).toInt()
  private val bitmapHeight =
    (heightDp.coerceIn(100, 220) * density).toInt()
  private val settings = surfaceFor(true)
  private val backgroundColor = settings.backgroundColor
  private val lockedColor = settings.lockedColor
  private val missedColor = settings.missedColor
  private val openedColor = settings.openedColor
  /**
   * Falls back to a system typeface when the bundled font cannot be loaded.
   */
  private val serifTypeface = ResourcesCompat.getFont(context, R.font.serif) ?: Typeface.SERIF
  private val sansTypeface = ResourcesCompat.getFont(context, R.font.sans) ?: Typeface.DEFAULT

  private val padding = 18 * density

  private fun createBackgroundBitmap(): Pair<Bitmap, Canvas> {
    // The pixels outside the rounded rectangle stay transparent, so the widget corners show
    // through.
    val bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor.toArgb() }
    val rect = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
    canvas.drawRoundRect(rect, 24f * density, 24f * density, bg)
    return bmp to canvas
  }

  private fun drawEllipsizedText(
    canvas: Canvas,
    text: String,
    paint: TextPaint,
    x: Float,
    baseline: Float,
    maxWidth: Float
  ) {
    // Cuts the text at the end with an ellipsis so that a single line never runs past maxWidth.
    val ellipsized =
      TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString()
    canvas.drawText(ellipsized, x, baseline, paint)
  }

  private fun drawDiamond(canvas: Canvas, cx: Float, cy: Float, half: Float, color: Color) {
    // Each side is a quadratic curve whose control point lies near the centre, so the sides bow
    // inward instead of running straight between the tips.
    val corner = half * 0.18f
    val path = Path().apply {
      moveTo(cx, cy - half)
      quadTo(cx + corner, cy - corner, cx + half, cy)
      quadTo(cx + corner, cy + corner, cx, cy + half)
      quadTo(cx - corner, cy + corner, cx - half, cy)
      quadTo(cx - corner, cy - corner, cx, cy - half)
      close()
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color.toArgb() }
    canvas.drawPath(path, paint)
  }

  private fun createTextPaint(
    color: Color,
    textSizeSp: Float,
    typeface: Typeface,
    letterSpacing: Float = 0f
  ): TextPaint {
    return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
      this.color = color.toArgb()
      // The size is scaled by the display density alone, so the system font scale has no effect on
      // it.
      textSize = textSizeSp * density
      this.typeface = typeface
      this.letterSpacing = letterSpacing
    }
  }

  fun renderCalendar(snapshot: AdventSnapshot): Bitmap {
    val (bmp, canvas) = createBackgroundBitmap()

    val cell = 12 * density
    val gap = 5 * density
    // Seven 12dp cells with six 5dp gaps make a 114dp-wide grid, and four rows make it 63dp tall.
    // The grid is pinned to the right padding and centred vertically.
    val gridWidth = cell * 7 + gap * 6
    val gridStartX = bitmapWidth - padding - gridWidth
    val gridHeight = cell * 4 + gap * 3
    val gridStartY = (bitmapHeight - gridHeight) / 2f

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val today = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      strokeWidth = 2f * density
      color = openedColor.toArgb()
    }

    // Days 1 to 27 fill three full rows of seven, plus six cells of the fourth row.
    for (day in 1..27) {
      val col = ((day - 1) % 7).toFloat()
      val row = ((day - 1) / 7).toFloat()
      val left = gridStartX + col * (cell + gap)
      val top = gridStartY + row * (cell + gap)
      val rect = RectF(left, top, left + cell, top + cell)
      val radius = 4 * density

      // One fill paint is shared by all the cells, so each branch sets its colour before it draws.
      when (snapshot.getDayState(day)) {
        AdventStatus.Opened -> {
          paint.color = openedColor.toArgb()
          canvas.drawRoundRect(rect, radius, radius, paint)
        }

        AdventStatus.Today -> {
          // A 2dp stroke is centred on the rect's edge, so the 1dp inset keeps the outline within
          // the cell's original bounds.
          rect.inset(density, density)
          canvas.drawRoundRect(rect, radius, radius, today)
        }

        AdventStatus.Missed -> {
          paint.color = missedColor.copy(alpha = 0.6f).toArgb()
          canvas.drawRoundRect(rect, radius, radius, paint)
        }

        AdventStatus.Locked -> {
          paint.color = lockedColor.copy(alpha = 0.1f).toArgb()
          canvas.drawRoundRect(rect, radius, radius, paint)
        }
      }
    }

    // The text sits between the left padding and the grid, with padding on both sides. At 300dp
    // and density 1 the grid starts at 168px, which leaves 132px for text.
    val textWidth = gridStartX - padding * 2
    val labelPaint = createTextPaint(openedColor, 11f, sansTypeface, 0.12f)
    val titlePaint = createTextPaint(lockedColor, 26f, serifTypeface)
    val subtitlePaint = createTextPaint(missedColor, 12f, sansTypeface)

    // The text block's height is the sum of the three text sizes plus two 6dp gaps, which lets the
    // block be centred vertically.
    val textBlock =
      labelPaint.textSize + 6 * density + titlePaint.textSize + 6 * density + subtitlePaint.textSize
    val startY = (bitmapHeight - textBlock) / 2f
    // Multiplying the text size by 0.85 puts the baseline near where a line of that size would sit
    // below the block's top.
    val labelBaseline = startY + labelPaint.textSize * 0.85f
    val title = context.getString(R.string.advent_label)
    drawEllipsizedText(
      canvas,
      title,
      labelPaint,
      padding,
      labelBaseline,
      textWidth
    )

    val monthBaseline = labelBaseline + 6 * density + titlePaint.textSize * 0.9f
    val monthLabel = snapshot.monthLabel ?: context.getString(R.string.default_month)
    drawEllipsizedText(
      canvas,
      monthLabel,
      titlePaint,
      padding,
      monthBaseline,
      textWidth
    )

    val metaBaseline = monthBaseline + 6 * density + subtitlePaint.textSize
    drawEllipsizedText(
      canvas,
      snapshot.message,
      subtitlePaint,
      padding,
      metaBaseline,
      textWidth
    )

    return bmp
  }

  fun renderVerse(snapshot: AdventSnapshot): Bitmap {
    val (bmp, canvas) = createBackgroundBitmap()
    val textWidth = bitmapWidth - padding * 2

    val labelPaint = createTextPaint(openedColor, 11f, sansTypeface, 0.12f)
    // When monthLabel is null, the plain advent label is used, without the day format.
    val labelText =
      snapshot.monthLabel?.let {
        context.getString(
          R.string.advent_day_format,
          it.uppercase(Locale.getDefault())
        )
      } ?: context.getString(R.string.advent_label)

    val advent = snapshot.todayAdvent
    // Only a day that exists and has already been opened supplies a verse. Otherwise the diamond
    // and status text are drawn.
    if (advent != null) {
      val versePaint = createTextPaint(lockedColor, 15f, serifTypeface)
      val refPaint = createTextPaint(openedColor, 12f, sansTypeface)

      // The verse wraps to the full text width, and anything past three lines is ellipsized. The
      // layout's measured height then feeds the vertical centring.
      val verseLayout =
        StaticLayout.Builder.obtain(
          advent.verse,
          0,
          advent.verse.length,
          versePaint,
          textWidth.toInt()
        )
          .setAlignment(Layout.Alignment.ALIGN_NORMAL)
          .setMaxLines(3)
          .setEllipsize(TextUtils.TruncateAt.END)
          .setLineSpacing(0f, 1.1f)
          .build()

      val textBlock =
        labelPaint.textSize + 6 * density + verseLayout.height + 6 * density + refPaint.textSize
      val startY = (bitmapHeight - textBlock) / 2f
      val labelBaseline = startY + labelPaint.textSize * 0.85f
      drawEllipsizedText(
        canvas,
        labelText,
        labelPaint,
        padding,
        labelBaseline,
        textWidth
      )

      val verseTop = startY + labelPaint.textSize + 6 * density
      // A StaticLayout draws from its own origin, so the canvas is translated to the verse's
      // top-left corner. It is then restored, so that the reference is drawn in unshifted
      // coordinates.
      canvas.save()
      canvas.translate(padding, verseTop)
      verseLayout.draw(canvas)
      canvas.restore()

      val refBaseline = verseTop + verseLayout.height + 6 * density + refPaint.textSize * 0.85f
      drawEllipsizedText(canvas, advent.reference, refPaint, padding, refBaseline, textWidth)
    } else {
      val majorTitlePaint = createTextPaint(lockedColor, 22f, serifTypeface)

      val statusText =
        context.getString(
          if (snapshot.todayNumber == null) R.string.no_streak
          else R.string.streak
        )

      val diamondSize = 9f * density
      val textBlock =
        labelPaint.textSize + 8 * density + majorTitlePaint.textSize
      val startY = (bitmapHeight - textBlock) / 2f
      val labelBaseline = startY + labelPaint.textSize * 0.85f
      val diamondCenterY = labelBaseline - labelPaint.textSize * 0.35f
      drawDiamond(
        canvas,
        padding + diamondSize,
        diamondCenterY,
        diamondSize,
        openedColor
      )

      // The label starts after the diamond's full width plus an 8dp gap, and its maximum width
      // shrinks by the same amount.
      val titleStart = padding + diamondSize * 2f + 8 * density
      val titleMax = textWidth - diamondSize * 2f - 8 * density
      drawEllipsizedText(
        canvas,
        labelText,
        labelPaint,
        titleStart,
        labelBaseline,
        titleMax
      )

      val majorBaseline = labelBaseline + 8 * density + majorTitlePaint.textSize * 0.9f
      drawEllipsizedText(
        canvas,
        statusText,
        majorTitlePaint,
        padding,
        majorBaseline,
        textWidth
      )
    }

    return bmp
  }
}
