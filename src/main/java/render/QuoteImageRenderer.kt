/*
 * Draws quotes onto new ARGB_8888 bitmaps of a requested size and loads theme background images.
 * renderTextBitmap and renderUserQuote turn the quote into one text layout. createQuoteLayout
 * sizes that layout, and it is then centred on the canvas. renderQuoteBitmap first searches for a
 * font size with fitsOnCanvas, then drawQuote stacks the word, an optional transcription pill, the
 * phrase and the example, each draw helper taking the current y and returning the next.
 * loadFirstThemeBitmap picks the theme images for the size's shape and suspends on Glide callbacks
 * until one decodes. The object keeps no state between calls.
 */
package render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Size
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.ThemePaths
import com.velmerel.managers.toQuote
import com.velmerel.model.Placeholder
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import formatting.QuoteFormatter
import formatting.QuoteFormatterProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import com.bumptech.glide.load.engine.GlideException
import app.quotes2.hasPlaceholder
import resources.R
import app.model.Priority
import shapes.ImageShapes
import app.widgets.imagesForShape
import advent.widget.buildLayout
import app.quote.model.ThemeDetail
import app.quote.model.createColorPaint
import app.quote.model.createTextPaint
import app.quote.model.toTextAlign
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.utils.DateUtils
import app.utils.DeviceUtils
import app.utils.logError
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.math.max

object QuoteImageRenderer {

    /**
     * Measurements that createTranscription builds and that measureTotalHeight and
     * drawTranscriptionPill read. iconSize and iconPadding are 0 when no icon could be made, so
     * the pill then fits only the text.
     */
    private data class TranscriptionData(
        val text: String,
        val width: Float,
        val height: Float,
        val soundIcon: Bitmap?,
        val iconSize: Float,
        val iconPadding: Float
    )

    /**
     * Parses a raw string into a UserQuote (an optional leading date, and an optional *[name]*
     * marker turned into a *name* placeholder). It formats the quote with a new QuoteFormatter and
     * centres it at the size createQuoteLayout picks.
     */
    fun renderTextBitmap(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        text: String
    ): Bitmap {
        val textPaint = themeLoad.createTextPaint(context)
        /**
         * Only a starting value: createQuoteLayout sets its own sizes on this same paint before it
         * builds the layout.
         */
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            30f,
            context.resources.displayMetrics
        )

        val source = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val bitmap = source.copy(source.config!!, true)
        val canvas = Canvas(bitmap)

        // The text is formatted as "date %% quote", where the date part is optional
        val parts = text.split(" %% ")
        /**
         * A date is parsed only when the " %% " separator is present, using the pattern "EEE, d
         * MMMM yyyy" in the app's locales. A null result stores the date as 0.
         */
        val date: Date? = if (parts.size > 1) {
            DateUtils.parseDate(
                parts.first(),
                LanguageManager.getLocales(),
                "EEE, d MMMM yyyy"
            )
        } else null

        /**
         * With no separator this is the whole text. With several separators it is only the part
         * after the last one.
         */
        val quoteText = parts.last()
        /**
         * Lazily matches the shortest text between "*[" and "]*", so "hi *[Sam]*!" yields the
         * match "*[Sam]*". replace then swaps every copy of that exact match for "*name*", and
         * stripping the markers leaves "Sam" as the placeholder value.
         */
        val nameRegex = Regex("\\*\\[(.*?)]\\*")
        val userQuote = if (nameRegex.containsMatchIn(quoteText)) {
            // Replace the name with the placeholder
            val matchedText = nameRegex.find(quoteText)?.value ?: ""
            val text = quoteText.replace(matchedText, "*name*")

            // Remove the *[ and ]* from the name
            val placeholderText = matchedText.replace(Regex("(\\*\\[|]\\*)"), "")
            UserQuote(
                quote = text,
                placeholder = listOf(
                    Placeholder(
                        key = "*name*",
                        value = placeholderText
                    )
                ),
                date = date?.time ?: 0L
            )
        } else if (quoteText.hasPlaceholder()) {
            val placeholder = ""
            // Since placeholder is empty here, this builds a UserQuote with an empty placeholder
            // list and keeps the quote text as it is.
            UserQuote(
                quote = quoteText,
                placeholder = if (placeholder.isNotEmpty()) listOf(
                    Placeholder(
                        key = "*name*",
                        value = placeholder
                    )
                ) else emptyList(),
                date = date?.time ?: 0L
            )
        } else {
            // No marker and no placeholder, so only the text and the date are kept.
            UserQuote(
                quote = quoteText,
                date = date?.time ?: 0L
            )
        }

        val quote = QuoteFormatter().format(context, userQuote, themeLoad)
        /**
         * Alignment here is always centre and the size cut is always the medium one, whatever the
         * theme holds.
         */
        val layout = createQuoteLayout(canvas, quote, textPaint, Layout.Alignment.ALIGN_CENTER, Priority.medium)

        val layoutX = (bitmap.width - layout.width) / 2f
        /**
         * Centres vertically. For example, a bitmap 1920 high and a layout 1200 high give a y
         * offset of 360.
         */
        val layoutY = (bitmap.height - layout.height) / 2f
        canvas.withTranslation(layoutX, layoutY) {
            layout.draw(this)
        }

        return bitmap
    }

    /**
     * Works like renderTextBitmap but takes a ready UserQuote. It formats through
     * QuoteFormatterProvider, follows the theme's alignment, and lets the caller's priority choose
     * the size cut.
     */
    fun renderUserQuote(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        userQuote: UserQuote,
        textSize: Priority
    ): Bitmap {
        val textPaint = themeLoad.createTextPaint(context)
        val alignment = themeLoad.toTextAlign().toLayoutAlignment(context)
        val source = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val bitmap = source.copy(source.config!!, true)
        val canvas = Canvas(bitmap)

        val text = QuoteFormatterProvider.get().format(context, userQuote, themeLoad)
        val layout = createQuoteLayout(canvas, text, textPaint, alignment, textSize)

        val layoutX = (bitmap.width - layout.width) / 2f
        val layoutY = (bitmap.height - layout.height) / 2f
        canvas.withTranslation(layoutX, layoutY) {
            layout.draw(this)
        }

        return bitmap
    }

    /**
     * Draws a card made of a bold single-line word, a transcription pill (only when hasAudio is
     * true and the transcription is non-empty), the phrase and the example, at the largest font
     * size the search finds to fit.
     */
    fun renderQuoteBitmap(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        userQuote: UserQuote,
        textSize: Priority,
        transcription: String?,
        hasAudio: Boolean
    ): Bitmap {
        val quote = userQuote.toQuote(raw = false)
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            .copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)

        val alignment = themeLoad.toTextAlign().toLayoutAlignment(context)
        // factor widens the search range and is applied again to every text size in fitsOnCanvas
        // and drawQuote. For example, high priority at fontSize 50 draws the word at 55.
        val factor = when (textSize) {
            Priority.high -> 1.1f
            Priority.medium -> 1f
            Priority.low -> 0.9f
        }

        // Binary search for max font size that fits
        var lo = 20f * factor; var hi = 120f * factor
        while (hi - lo > 2) {
            val mid = (lo + hi) / 2
            if (fitsOnCanvas(context, canvas, themeLoad, quote, transcription, hasAudio, mid, alignment, 16f, factor)) {
                lo = mid
            } else {
                hi = mid
            }
        }
        // Covers a starting lo that does not fit. It steps down by 2 until the card fits or
        // reaches 8 × factor, and at that floor the card is drawn even if it still overflows.
        val minSize = 8f * factor
        var fontSize = lo
        while (fontSize > minSize && !fitsOnCanvas(context, canvas, themeLoad, quote, transcription, hasAudio, fontSize, alignment, 16f, factor)) {
            fontSize = max(minSize, fontSize - 2)
        }

        // At final size: draw for real
        drawQuote(canvas, context, themeLoad, quote, transcription, hasAudio, fontSize, alignment, 16f, factor)

        return bitmap
    }

    /**
     * Lays the card out as drawQuote would and compares the summed height with the canvas height.
     * It returns false at once if the word wraps, which keeps the word on one line. The sum is 2 ×
     * paddingH, then word + 8, transcription line + 24 + 12, phrase + 8, and example.
     */
    private fun fitsOnCanvas(
        context: Context,
        canvas: Canvas,
        theme: ThemeDetail,
        quote: Quote,
        transcription: String?,
        hasAudio: Boolean,
        fontSize: Float,
        alignment: Layout.Alignment,
        paddingH: Float,
        scaleFactor: Float
    ): Boolean {
        val wordPaint = theme.createTextPaint(context)
        // Text wraps inside the canvas width minus paddingH on each side; for example, 1080 − 32 =
        // 1048.
        val maxWidth = canvas.width - (2 * paddingH).toInt()

        wordPaint.textSize = fontSize * scaleFactor
        wordPaint.isFakeBoldText = true
        val wordLayout = buildLayout(quote.word, maxWidth, wordPaint, alignment)
        if (wordLayout.lineCount > 1) return false

        var totalHeight = 2 * paddingH + (wordLayout.height + 8f)

        if (hasAudio && transcription != null && transcription.isNotEmpty()) {
            val transcriptionPaint = theme.createTextPaint(context)
            transcriptionPaint.textSize = fontSize * 0.3f * scaleFactor
            val fm = transcriptionPaint.fontMetrics
            // The line is the font's top-to-bottom extent at 0.3 of the size, plus the same 24 and
            // 12 that drawTranscriptionPill moves down by.
            totalHeight += (fm.bottom - fm.top) + 24f + 12f
        }

        // One paint serves both phrase and example, so its textSize is set before each layout is
        // built.
        val phrasePaint = theme.createColorPaint(context)
        phrasePaint.isFakeBoldText = false

        if (quote.text.isNotEmpty()) {
            phrasePaint.textSize = fontSize * 0.6f * scaleFactor
            val phraseLayout = buildLayout(quote.text, maxWidth, phrasePaint, alignment)
            totalHeight += phraseLayout.height + 8f
        }

        if (quote.example.isNotEmpty()) {
            phrasePaint.textSize = fontSize * 0.3f * scaleFactor
            val exampleLayout = buildLayout(quote.example, maxWidth, phrasePaint, alignment)
            totalHeight += exampleLayout.height
        }

        return totalHeight <= canvas.height
    }

    /**
     * Builds every layout first so measureTotalHeight can centre the whole block, then draws in
     * order: word, pill, phrase, example. Each helper starts at the y returned by the one before,
     * so reordering the calls would overlap or shift the parts.
     */
    private fun drawQuote(
        canvas: Canvas,
        context: Context,
        theme: ThemeDetail,
        quote: Quote,
        transcription: String?,
        hasAudio: Boolean,
        fontSize: Float,
        alignment: Layout.Alignment,
        paddingH: Float,
        scaleFactor: Float
    ) {
        val maxWidth = canvas.width - (2 * paddingH).toInt()
        val wordPaint = theme.createTextPaint(context)
        // This one paint backs both the phrase and example layouts. A StaticLayout draws with the
        // paint it was built with, which is why drawTextLayout and drawExampleLayout set its size
        // again just before drawing.
        val phrasePaint = theme.createColorPaint(context)
        val transcriptionPaint = theme.createTextPaint(context)
        transcriptionPaint.textSize = fontSize * 0.3f * scaleFactor
        val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xA3F9F9F9.toInt()
            style = Paint.Style.FILL
        }

        // Calls the private overload, which sets the paint's size and bold flag before building.
        val wordLayout = buildLayout(quote.word, maxWidth, wordPaint, fontSize * scaleFactor, alignment, isBold = true)
        val phraseLayout = if (quote.text.isNotEmpty()) buildLayout(quote.text, maxWidth, phrasePaint, fontSize * 0.6f * scaleFactor, alignment) else null
        val exampleLayout = if (quote.example.isNotEmpty()) buildLayout(quote.example, maxWidth, phrasePaint, fontSize * 0.3f * scaleFactor, alignment) else null
        val transcriptionData = if (hasAudio && !transcription.isNullOrEmpty()) createTranscription(context, transcription, transcriptionPaint, fontSize, scaleFactor) else null

        val totalHeight = measureTotalHeight(wordLayout, phraseLayout, exampleLayout, transcriptionData)

        // For example, a canvas 1920 high and a block 1000 high start drawing at y = 460.
        var y = (canvas.height - totalHeight) / 2f
        y = drawWordLayout(canvas, wordLayout, wordPaint, fontSize, scaleFactor, paddingH, y)
        y = drawTranscriptionPill(canvas, context, theme, transcriptionData, pillPaint, paddingH, y)
        y = drawTextLayout(canvas, phraseLayout, phrasePaint, fontSize, scaleFactor, paddingH, y)
        drawExampleLayout(canvas, exampleLayout, phrasePaint, fontSize, scaleFactor, paddingH, y)
    }

    /**
     * Measures the transcription with a paint already at 0.3 × size × factor. It loads the sound
     * drawable as a square bitmap of that size, and uses no icon when the drawable is not a
     * VectorDrawable or loading throws.
     */
    private fun createTranscription(
        context: Context,
        transcription: String,
        textPaint: TextPaint,
        fontSize: Float,
        scaleFactor: Float
    ): TranscriptionData {
        val textWidth = textPaint.measureText(transcription)
        val fm = textPaint.fontMetrics
        val textHeight = fm.bottom - fm.top

        val icon = try {
            (ContextCompat.getDrawable(context, R.drawable.sound) as? VectorDrawable)
                ?.toBitmap(
                    width = (fontSize * 0.3f * scaleFactor).toInt(),
                    height = (fontSize * 0.3f * scaleFactor).toInt()
                )
        } catch (e: Exception) {
            null
        }

        // The 36 px gap between text and icon is reserved only when an icon exists.
        return TranscriptionData(
            text = transcription,
            width = textWidth,
            height = textHeight,
            soundIcon = icon,
            iconSize = if (icon != null) fontSize * 0.3f * scaleFactor else 0f,
            iconPadding = if (icon != null) 36f else 0f
        )
    }

    private fun drawWordLayout(
        canvas: Canvas,
        layout: StaticLayout,
        paint: TextPaint,
        fontSize: Float,
        scaleFactor: Float,
        paddingH: Float,
        y: Float
    ): Float {
        // The size and bold flag are set again because the layout draws with this paint's current
        // state. The method returns the y below the word plus an 8 px gap.
        paint.textSize = fontSize * scaleFactor
        paint.isFakeBoldText = true
        canvas.withTranslation(paddingH, y) {
            layout.draw(this)
        }
        return y + layout.height + 8f
    }

    private fun drawTranscriptionPill(
        canvas: Canvas,
        context: Context,
        theme: ThemeDetail,
        transcriptionData: TranscriptionData?,
        pillPaint: Paint,
        paddingH: Float,
        y: Float
    ): Float {
        if (transcriptionData == null) return y
        // The pill is centred across the canvas whatever the text alignment, for example 200 + 36
        // + 30 = 266 wide gives pillX = 407 on a canvas 1080 wide. It reaches 36 px beyond the
        // content at each side and 12 px above and below it.
        val totalWidth = transcriptionData.width + transcriptionData.iconPadding + transcriptionData.iconSize
        val pillX = (canvas.width - totalWidth) / 2f
        val horizontalPadding = 36f
        val verticalPadding = 12f
        val pillRect = RectF(
            pillX - horizontalPadding,
            y - verticalPadding,
            pillX + totalWidth + horizontalPadding,
            y + transcriptionData.height + verticalPadding
        )
        // A radius of half the height gives fully rounded ends.
        val cornerRadius = pillRect.height() / 2f
        canvas.drawRoundRect(pillRect, cornerRadius, cornerRadius, pillPaint)

        // Transcription text
        val transcriptionTextPaint = theme.createTextPaint(context)
        // The text is drawn at 0.6 of the measured line height, with its baseline 0.75 of that
        // height below y.
        transcriptionTextPaint.textSize = transcriptionData.height * 0.6f
        canvas.drawText(transcriptionData.text, pillX, y + transcriptionData.height * 0.75f, transcriptionTextPaint)

        // Sound icon
        transcriptionData.soundIcon?.let { icon ->
            canvas.drawBitmap(
                icon,
                pillX + transcriptionData.width + transcriptionData.iconPadding,
                y + (transcriptionData.height - transcriptionData.iconSize) / 2f,
                null
            )
        }

        // Moves down by the same amount that fitsOnCanvas and measureTotalHeight reserve; the 12
        // covers the pill's lower padding.
        return y + transcriptionData.height + 24f + 12f
    }

    private fun drawTextLayout(
        canvas: Canvas,
        layout: StaticLayout?,
        paint: TextPaint,
        fontSize: Float,
        scaleFactor: Float,
        paddingH: Float,
        y: Float
    ): Float {
        // A null layout means an empty phrase, so y stays put and the example moves up.
        if (layout == null) return y
        paint.isFakeBoldText = false
        paint.textSize = fontSize * 0.6f * scaleFactor
        canvas.withTranslation(paddingH, y) {
            layout.draw(this)
        }
        return y + layout.height + 8f
    }

    private fun drawExampleLayout(
        canvas: Canvas,
        layout: StaticLayout?,
        paint: TextPaint,
        fontSize: Float,
        scaleFactor: Float,
        paddingH: Float,
        y: Float
    ) {
        if (layout == null) return
        // Resets the shared paint's size, since the phrase draw just set it to 0.6.
        paint.textSize = fontSize * 0.3f * scaleFactor
        canvas.withTranslation(paddingH, y) {
            layout.draw(this)
        }
    }

    /**
     * Adds the same gaps the draw helpers move down by, so the centring in drawQuote matches what
     * is drawn. Unlike fitsOnCanvas, it adds no paddingH.
     */
    private fun measureTotalHeight(
        wordLayout: StaticLayout,
        phraseLayout: StaticLayout?,
        exampleLayout: StaticLayout?,
        transcriptionData: TranscriptionData?
    ): Float {
        var h = 0f
        h += wordLayout.height + 8f
        if (transcriptionData != null) {
            h += transcriptionData.height + 24f + 12f
        }
        if (phraseLayout != null) {
            h += phraseLayout.height + 8f
        }
        if (exampleLayout != null) {
            h += exampleLayout.height
        }
        return h
    }

    /**
     * Steps down by 10 from 200 to the first size whose wrapped height fits the canvas height,
     * using the full canvas width as the wrap width. It then shrinks that size with reduceFontSize
     * and builds the final layout. For example, a first fit at 160 on a phone with medium priority
     * ends at 128.
     */
    fun createQuoteLayout(canvas: Canvas, quoteText: CharSequence, paint: TextPaint, alignment: Layout.Alignment, baseFontSize: Priority): StaticLayout {
        var success = false
        var currentSize = 200

        while (!success) {
            paint.textSize = currentSize.toFloat()
            val layout = buildLayout(quoteText, canvas.width, paint, alignment)
            if (layout.height > canvas.height) {
                currentSize -= 10
            } else {
                success = true
            }
        }

        paint.textSize = reduceFontSize(currentSize, baseFontSize).toFloat()
        return buildLayout(quoteText, canvas.width, paint, alignment)
    }

    // Shrinks the largest fitting size by a percentage that depends on the device and the chosen text size
    private fun reduceFontSize(fontSize: Int, textSize: Priority): Int {
        // The cut in percent per priority: on a phone medium removes 20%, so 160 becomes 128; on a
        // tablet low removes half.
        val (highReduction, mediumReduction, lowReduction) = if (DeviceUtils.isTablet()) {
            Triple(7.5f, 30f, 50f)
        } else {
            Triple(2.5f, 20f, 40f)
        }
        val reductionPercent = when (textSize) {
            Priority.high -> highReduction
            Priority.medium -> mediumReduction
            Priority.low -> lowReduction
        }
        val size = fontSize.toFloat()
        // toInt drops the fraction; for example, 150 with a 2.5% cut gives 146.25, which becomes
        // 146.
        return (size - reductionPercent / 100f * size).toInt()
    }

    /**
     * Sets the size and bold flag on the paint before delegating, because the layout takes them
     * from the paint.
     */
    private fun buildLayout(text: String, width: Int, paint: TextPaint, textSize: Float, alignment: Layout.Alignment, isBold: Boolean = false): StaticLayout {
        paint.textSize = textSize
        paint.isFakeBoldText = isBold
        return advent.widget.buildLayout(text, width, paint, alignment)
    }

    /**
     * Tries the theme's images for this shape in list order and returns the first bitmap Glide
     * decodes. It returns null when the list is empty or every load fails, and each attempt
     * suspends until Glide reports back.
     */
    suspend fun loadFirstThemeBitmap(
        context: Context,
        size: Size,
        themeEntry: ThemeDetail
    ): Bitmap? {
        val fileSet = ThemePaths.loadTheme(context, themeEntry.id)
        val shape = ImageShapes.fromSize(size.width, size.height)
        val images = fileSet.imagesForShape(shape)
        return images.firstNotNullOfOrNull { file ->
            loadThemeBitmap(context, file, size, themeEntry)
        }
    }

    /**
     * Turns Glide's callbacks into one suspended result. The image is scaled and centre-cropped to
     * the requested size, and a failure is logged and resumes with null. The isActive checks stop
     * a resume after cancellation, and returning false lets Glide carry on with its usual
     * handling.
     */
    private suspend fun loadThemeBitmap(
        context: Context,
        file: File,
        size: Size,
        theme: ThemeDetail
    ): Bitmap? = suspendCancellableCoroutine { cont ->
        val futureTarget = Glide.with(context)
            .asBitmap()
            .load(file)
            .override(size.width, size.height)
            .transform(CenterCrop())
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (cont.isActive) cont.resume(resource)
                    return false
                }

                override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    logError(error, mapOf("theme" to theme.name, "file" to file.name))
                    if (cont.isActive) cont.resume(null)
                    return false
                }
            }).submit()
        // Clearing the submitted target on cancellation stops the load and releases its resources.
        cont.invokeOnCancellation { Glide.with(context).clear(futureTarget) }
    }
}
