/*
 * Renders theme visuals in Jetpack Compose: backgrounds (image, file, video, colour or a
 * transparent pattern), quote text styled from a theme, posed quote placement, a streak display
 * and the onboarding picker tiles. Theme asset files are looked up on disk on the IO dispatcher,
 * and the resulting files are handed to Glide. Quote text reports its layout results through a
 * composition-local cache. PosedQuoteBlock uses those results to search for the largest font scale
 * that fits, and it passes each trial scale down through fontScaleLocal. All members sit in the
 * companion object of an abstract class, so callers use them like static functions.
 */
package app.view.components

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.ThemeManager
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Quote
import com.velmerel.model.themes.Theme3
import app.R
import app.model.Priority
import app.model.MediaKind
import app.model.OutlineSize
import app.model.TextCase
import app.onboarding.WallpaperItem
import app.quote.layout.FontScaleSearch
import app.quote.layout.PoseLayout
import app.quote.layout.fittedRotation
import app.quote.layout.rotatedBounds
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.quote.model.toTextAlign
import app.quote.model.letterSpacing
import app.quote.model.outlineSize
import app.quote.model.resolveTypeface
import app.quote.model.shadowColor
import app.quote.model.sizing
import app.quote.model.textBox
import app.quote.model.textColor
import app.theme.AppTheme
import app.theme.rememberFontsManager
import com.velmerel.utils.ColorUtils
import app.utils.getDrawableId
import app.utils.getRawId
import app.utils.getRawUri
import app.utils.isVideoResource
import app.video.LoopingVideo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * The opt-in covers every GlideImage call in the companion, because Glide's Compose integration is
 * marked experimental.
 */
@OptIn(ExperimentalGlideComposeApi::class)
abstract class ThemeComponents {

  companion object {

    /**
     * Gap between the quote block and its footer. It is used as the column spacing in the unfitted
     * path, and as the footer spacing passed to PoseLayout.place in the fitted path.
     */
    private val quoteSpacing = 12.dp
    /**
     * Multiplier applied to quote font sizes. The default of 1 leaves text unscaled outside
     * PosedQuoteBlock. Inside the fitted path, each subcomposition receives the scale being tried.
     */
    val fontScaleLocal = compositionLocalOf { 1f }
    /**
     * Cache that quote text reports its layout into. With the null default, results are discarded;
     * PosedQuoteBlock provides one cache per trial scale so it can ask whether that scale
     * overflowed.
     */
    val quoteLayoutLocal = compositionLocalOf<PendingResultCache?> { null }

    /**
     * One shared no-op callback, so text rendered without a cache does not allocate a new lambda
     * on each remember.
     */
    private val ignoreLayout: (TextLayoutResult) -> Unit = {}

    // The quote's side padding when the caller gives none, as on the quote pages.
    private fun defaultQuotePadding(): Dp = 16.dp

    // Themes that place the quote in a box (a quote position) set their text from the compact size.
    private fun ThemeDetail.usesCompactText(): Boolean = quotePosition != null

    /**
     * Maps each asset slot to the child file whose name without extension matches the slot name. A
     * slot with no matching file stays null, so a theme may ship any subset of assets. This reads
     * the disk directly; produceThemeAssets runs it on Dispatchers.IO.
     */
    fun themeAssetsFromDir(rootDir: File): ThemePaths {
      return ThemePaths(
        main = rootDir.childFile("main"),
        widgetOptimized = rootDir.childFile("widget_optimized"),
        frame = rootDir.childFile("frame"),
        audio = rootDir.childFile("audio"),
        widgetSquare = rootDir.childFile("widget_square"),
        widgetHorizontal = rootDir.childFile("widget_horizontal"),
        widgetPortrait = rootDir.childFile("widget_portrait"),
        widgetVertical = rootDir.childFile("widget_vertical")
      )
    }

    /**
     * listFiles returns null when the path is not a readable directory; every slot then becomes
     * null instead of throwing. If two files share a base name, such as main.jpg and main.png, the
     * first in listing order wins.
     */
    private fun File.childFile(name: String): File? =
      (listFiles() ?: emptyArray()).firstOrNull { it.nameWithoutExtension == name }

    /**
     * Returns null until the background read finishes, then returns the theme's ThemePaths.
     * Because themeId is the producer key, a new id restarts the read.
     */
    @Composable
    fun produceThemeAssets(themeId: String): ThemePaths? {
      val context = LocalContext.current
      val assets by produceState<ThemePaths?>(initialValue = null, themeId) {
        value = withContext(Dispatchers.IO) {
          // The theme's asset directory is resolved relative to the app's private files directory.
          themeAssetsFromDir(File(context.filesDir, com.velmerel.managers.ThemePaths.detailsPath(themeId)))
        }
      }
      return assets
    }

    /**
     * Each call site gets its own identity key from remember { Any() }, so several texts inside
     * one block keep separate entries in the cache. When the text leaves composition, its entry is
     * removed so a stale result cannot skew the overflow check.
     */
    @Composable
    fun rememberQuoteTextLayoutReporter(): (TextLayoutResult) -> Unit {
      val cache = quoteLayoutLocal.current
      val key = remember { Any() }
      DisposableEffect(cache, key) {
        onDispose { cache?.removeResult(key) }
      }
      // The callback is remembered on the cache and key, so recompositions receive the same
      // lambda. Without a cache, the shared no-op is returned.
      return remember<(TextLayoutResult) -> Unit>(cache, key) {
        if (cache == null) ignoreLayout else { result -> cache.putResult(key, result) }
      }
    }

    /**
     * Chooses among three states. While the assets are still loading, it shows a plain placeholder
     * box. When the square widget image exists, it shows that image cropped. Otherwise it falls
     * back to the full theme background.
     */
    @Composable
    fun WidgetPreviewBackground(
      theme: ThemeDetail,
      modifier: Modifier = Modifier,
      crossfade: Boolean = true
    ) {
      val assets = produceThemeAssets(theme.id)
      val widgetImage = assets?.widgetSquare

      // Null assets means the disk read is still pending; missing files instead produce a non-null
      // ThemePaths whose fields are null.
      if (assets == null) {
        Box(modifier = modifier.background(AppTheme.colors.placeholderBackground))
      } else if (widgetImage != null) {
        Box(modifier = modifier.background(AppTheme.colors.placeholderBackground)) {
          GlideImage(
            model = widgetImage,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            transition = if (crossfade) CrossFade else null
          )
        }
      } else {
        ThemeBackground(theme, modifier, crossfade)
      }
    }

    /**
     * Delegates to DefaultThemeText with the quote, theme and modifier.
     */
    @Composable
    fun ThemeText(
      quote: Quote,
      theme: ThemeDetail,
      modifier: Modifier = Modifier,
      text: String? = null,
      onClick: () -> Unit = {},
      enabled: Boolean = false
    ) {
      DefaultThemeText(
        quote = quote,
        theme = theme,
        modifier = modifier,
      )
    }

    /**
     * Renders arbitrary text in the theme's font, colour, shadow, outline, alignment and spacing.
     * The font size is the theme's sizing applied to the base size, multiplied by the intensity
     * factor and the ambient font scale. For example, if sizing turns 18 into 20, then high
     * intensity at fontScale 0.5 gives 20 × 1.2 × 0.5 = 12 sp.
     */
    @Composable
    fun ThemeText(
      text: String,
      theme: ThemeDetail,
      modifier: Modifier = Modifier,
      intensity: Priority = Priority.medium
    ) {
      val context = LocalContext.current
      val fontsManager = rememberFontsManager()
      val fontScale = fontScaleLocal.current
      // Themes that place the quote in a positioned box start from an 18 sp base; all others use
      // the typography's bodyLarge size.
      val baseStyle = if (theme.usesCompactText()) {
        AppTheme.typography.bodyLarge.copy(fontSize = 18.sp)
      } else {
        AppTheme.typography.bodyLarge
      }
      val factor = when (intensity) {
        Priority.high -> 1.2f
        Priority.medium -> 1f
        Priority.low -> 0.75f
      }
      // The style is rebuilt only when the theme, intensity or font scale changes, so each scale
      // PosedQuoteBlock tries gets its own style.
      val style = remember(theme, intensity, fontScale) {
        TextStyle(
          fontFamily = FontFamily(theme.resolveTypeface(fontsManager)),
          color = Color(ColorUtils.toArgb(theme.textColor(), context)),
          shadow = textShadow(context, theme),
          drawStyle = textStroke(theme),
          textAlign = theme.toTextAlign().textAlign,
          platformStyle = PlatformTextStyle(includeFontPadding = false),
          letterSpacing = theme.letterSpacing(),
          fontSize = (theme.sizing().scale(baseStyle.fontSize.value) * factor * fontScale).sp
        )
      }
      val textAlign = theme.toTextAlign().textAlign
      // Reporting the layout lets an enclosing PosedQuoteBlock see whether the text overflowed at
      // the current scale.
      val onTextLayout = rememberQuoteTextLayoutReporter()
      Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        onTextLayout = onTextLayout,
        style = style
      )
    }

    /**
     * Renders a quote in the theme's font, once that font has loaded. Until the typeface flow
     * emits a non-null value, nothing is composed.
     */
    @Composable
    fun DefaultThemeText(
      quote: Quote,
      theme: ThemeDetail,
      modifier: Modifier = Modifier
    ) {
      val context = LocalContext.current
      val fontsManager = rememberFontsManager()
      val baseStyle = AppTheme.typography.bodyLarge
      val fontScale = fontScaleLocal.current
      val typeface = fontsManager.fontOf(theme.font, theme.fontFile)
        .collectAsState(initial = null).value
      if (typeface != null) {
        // The size passed to createTextStyle is the base bodyLarge size multiplied by the ambient
        // font scale.
        val style = remember(theme, typeface, fontScale) {
          createTextStyle(context, theme, typeface, baseStyle.fontSize.value * fontScale)
        }
        val displayText = buildQuoteText(quote, theme, style)
        val textAlign = theme.toTextAlign().textAlign
        val onTextLayout = rememberQuoteTextLayoutReporter()
        Text(
          text = displayText,
          modifier = modifier,
          textAlign = textAlign,
          onTextLayout = onTextLayout,
          style = style,
        )
      }
    }

    /**
     * Positions quote content according to a pose, using one of two paths. When the pose defines a
     * text box and both constraints are bounded, the block gets a fixed width, and the largest
     * font scale whose height fits is searched for. Otherwise the content, stacked above any
     * footer in a column, is measured at the padded width, rotated to fit and centred on the pose
     * anchor. In both paths, the layout fills the maximum constraints on any bounded axis.
     */
    @Composable
    fun PosedQuoteBlock(
      pose: QuotePosition,
      ratio: Float?,
      modifier: Modifier = Modifier,
      contentPadding: PaddingValues = PaddingValues(0.dp),
      horizontalPadding: Dp = defaultQuotePadding(),
      footer: (@Composable () -> Unit)? = null,
      content: @Composable () -> Unit
    ) {
      // One cache per font scale is kept across recompositions. Each scale's subcomposition, whose
      // slot id is that same scale, keeps reporting into the same cache.
      val layoutCaches = remember { HashMap<Float, PendingResultCache>() }

      SubcomposeLayout(modifier) { constraints ->
        val hasBoundedWidth = constraints.hasBoundedWidth
        val hasBoundedHeight = constraints.hasBoundedHeight
        // Null when the width is unbounded, which rules out the fitted path.
        val maxWidth = if (hasBoundedWidth) constraints.maxWidth else null
        // Small spacing margin passed to PoseLayout and fittedRotation in both paths.
        val lineGap = 2.dp.toPx()
        val topPadding = contentPadding.calculateTopPadding().toPx()
        val footerSpacing = quoteSpacing.toPx()
        // fitTextBox yields the block width as first and the height available to the text as
        // second. When the pose has no text box, or either axis is unbounded, the unfitted path
        // runs instead.
        val fitted = if (maxWidth != null && hasBoundedHeight) {
          pose.textBox()?.let { PoseLayout.fitTextBox(it, ratio, maxWidth, constraints.maxHeight) }
        } else {
          null
        }

        if (fitted != null) {
          // fitted is non-null only when maxWidth is non-null, so this assertion holds.
          val width = maxWidth!!
          val height = constraints.maxHeight
          // Keeps the fixed width at least one pixel; for example, a fitted width of 0.4 rounds to
          // 0 and is raised to 1.
          val blockWidth = fitted.first.roundToInt().coerceAtLeast(1)
          val availableHeight = fitted.second
          // Compose throws if a measurable is measured twice in one pass. Placeables are therefore
          // memoised per scale, because the search may probe a scale again and the final blockAt
          // call reuses the winning one.
          val placeables = HashMap<Float, Placeable>()

          // Measures the content at the given font scale, once per scale and pass.
          fun blockAt(scale: Float): Placeable = placeables.getOrPut(scale) {
            // The cache for this scale is provided to the content, so text reports into it
            // whenever this scale is composed.
            val cache = layoutCaches.getOrPut(scale) { PendingResultCache() }
            subcompose(scale) {
              // propagateMinConstraints forces the child to the full block width, so the text's
              // alignment applies across the whole box.
              Box(propagateMinConstraints = true) {
                CompositionLocalProvider(fontScaleLocal provides scale, quoteLayoutLocal provides cache) {
                  content()
                }
              }
            }.first().measure(Constraints(minWidth = blockWidth, maxWidth = blockWidth))
          }

          // Largest font scale whose block fits the available height without overflowing.
          val block = blockAt(
            FontScaleSearch.findLargest { scale ->
              blockAt(scale).height <= availableHeight && layoutCaches[scale]?.isOverflowing() != true
            }
          )
          // The footer is measured with unbounded constraints so it takes its natural size; a
          // footer slot that emits nothing counts as absent.
          val footerPlaceable = if (footer != null) {
            subcompose("footer") { footer() }.firstOrNull()?.measure(Constraints())
          } else {
            null
          }
          val footerHeight = footerPlaceable?.height?.toFloat() ?: 0f
          val footerWidth = footerPlaceable?.width?.toFloat() ?: 0f
          val fullWidth = width.toFloat()
          val fullHeight = height.toFloat()
          // The frame is the pose frame for this ratio, inset by the content padding. The right
          // and bottom arguments are absolute coordinates, not insets.
          val frame = PoseLayout.frame(ratio, fullWidth, fullHeight).inset(
            contentPadding.calculateLeftPadding(layoutDirection).toPx(),
            topPadding,
            fullWidth - contentPadding.calculateRightPadding(layoutDirection).toPx(),
            fullHeight - contentPadding.calculateBottomPadding().toPx()
          )
          val blockHeight = block.height.toFloat()
          // The footer spacing counts only when a footer was measured. A null placement would mean
          // the pose had no box, which the fitted path has already ruled out.
          val placement = PoseLayout.place(
            pose, ratio, fullWidth, fullHeight, blockHeight, frame, lineGap,
            footerHeight, if (footerPlaceable != null) footerSpacing else 0f, footerWidth
          ) ?: error("pose has a box")

          return@SubcomposeLayout layout(width, height) {
            // The block is placed so its centre lands on the placement centre, and the layer
            // rotates it about its own centre. For example, a centre of 200 and a block width of
            // 300 give x = 50.
            block.placeWithLayer(
              (placement.centerX - block.width / 2f).roundToInt(),
              (placement.centerY - block.height / 2f).roundToInt()
            ) {
              rotationZ = placement.rotation
            }
            if (footerPlaceable != null) {
              val footerX = placement.centerX - footerPlaceable.width / 2f
              val footerY = placement.centerY + placement.footerOffset
              // The footer is centred on the same x, and its top sits footerOffset below the block
              // centre.
              footerPlaceable.placeWithLayer(footerX.roundToInt(), footerY.roundToInt()) {
                // The origin's y fraction points back up to the block centre. For example, centerY
                // 400, footerY 460 and a footer height of 40 give (400 − 460) / 40 = −1.5, so the
                // pivot is 1.5 footer heights above the footer's top.
                rotationZ = placement.rotation
                // Rotate the footer around the block's centre.
                transformOrigin = TransformOrigin(0.5f, (placement.centerY - footerY) / footerPlaceable.height)
              }
            }
          }
        }

        // In the unfitted path, the footer joins the content in a column so both turn together. If
        // the slot emits no layout, an empty layout at the minimum size is returned.
        val measurable = subcompose("block") {
          if (footer == null) {
            content()
          } else {
            Column(verticalArrangement = Arrangement.spacedBy(quoteSpacing)) {
              content()
              footer()
            }
          }
        }.firstOrNull() ?: return@SubcomposeLayout layout(constraints.minWidth, constraints.minHeight) {}

        // The padding is taken from both sides and the result is clamped at zero. For example, 360
        // px with 16 dp at density 2 gives 360 − 64 = 296.
        val innerWidth = maxWidth?.let { (it - horizontalPadding.roundToPx() * 2).coerceAtLeast(0) }
        val placeable = measurable.measure(
          if (innerWidth != null) {
            // The width is fixed at the inner width, and the height may range from 0 up to the
            // maximum.
            Constraints(innerWidth, innerWidth, 0, constraints.maxHeight)
          } else {
            // With an unbounded width, the content picks its own size; only the minimums are
            // dropped.
            constraints.copy(minWidth = 0, minHeight = 0)
          }
        )
        // Bounded axes fill the constraints, and unbounded ones take the content's size.
        val width = maxWidth ?: placeable.width
        val height = if (hasBoundedHeight) constraints.maxHeight else placeable.height
        val blockWidth = placeable.width.toFloat()
        val blockHeight = placeable.height.toFloat()
        val fullWidth = width.toFloat()
        val fullHeight = height.toFloat()
        // The anchor gives the x and y as fractions of the full size, plus the pose's angle.
        val anchor = PoseLayout.anchor(pose, ratio, fullWidth, fullHeight)
        val bottom = fullHeight - contentPadding.calculateBottomPadding().toPx()
        // The rotation is derived from the pose angle so that the block fits the full width and
        // the height between the top and bottom padding.
        val rotation = fittedRotation(blockWidth, blockHeight, anchor.angle, fullWidth, bottom - topPadding, lineGap)
        // The rotated block's bounding box, not its unrotated size, is what gets positioned inside
        // the frame.
        val (boundsWidth, boundsHeight) = rotatedBounds(blockWidth, blockHeight, rotation)
        val frame = PoseLayout.frame(ratio, fullWidth, fullHeight).inset(
          contentPadding.calculateLeftPadding(layoutDirection).toPx(),
          topPadding,
          fullWidth - contentPadding.calculateRightPadding(layoutDirection).toPx(),
          bottom
        )
        // The centre is derived from the anchor point in pixels, the rotated bounds and the frame
        // edges.
        val (centerX, centerY) = PoseLayout.position(
          anchor.x * fullWidth, anchor.y * fullHeight, boundsWidth, boundsHeight,
          frame.left, frame.top, frame.right, frame.bottom, lineGap
        )
        layout(width, height) {
          placeable.placeWithLayer(
            (centerX - blockWidth / 2f).roundToInt(),
            (centerY - blockHeight / 2f).roundToInt()
          ) {
            // The rotation turns the block about its centre, which was placed on the computed
            // centre.
            rotationZ = rotation
          }
        }
      }
    }

    /**
     * Shows the streak count, a "day" or "days" label and a subtitle, centred in a column with 8
     * dp gaps.
     */
    @Composable
    fun StreakThemeText(
      streak: Int,
      theme: ThemeDetail,
      modifier: Modifier = Modifier
    ) {
      val context = LocalContext.current
      val fontsManager = rememberFontsManager()
      // The themed number style is rebuilt only when the theme changes; it is used by the
      // plain-number branch.
      val numberStyle = remember(theme) {
        TextStyle(
          fontFamily = FontFamily(theme.resolveTypeface(fontsManager)),
          color = Color(ColorUtils.toArgb(theme.textColor(), context)),
          textAlign = TextAlign.Center,
          platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
      }
      val textColor = AppTheme.colors.primaryText
      // The singular string is used only for exactly 1; zero and any other count use the plural.
      val messageRes = if (streak == 1) R.string.streak_day else R.string.streak_days

      Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        if (listOf("vocabulary", "silbo", "biblewidgets", "facts").contains("facts")) {
          val countStyle = if (listOf("vocabulary", "silbo", "biblewidgets", "facts").contains("facts")) {
            AppTheme.typography.headline.copy(fontSize = 40.sp)
          } else {
            AppTheme.typography.label.copy(fontSize = 40.sp)
          }
          // The count is drawn over the flame image inside one centred box.
          Box(contentAlignment = Alignment.Center) {
            Image(
              painter = painterResource(R.drawable.streak_flame),
              contentDescription = "",
              modifier = if (listOf("facts").contains("facts")) Modifier.width(120.dp) else Modifier.width(180.dp)
            )
            Text(
              text = streak.toString(),
              modifier = if (listOf("biblewidgets", "facts").contains("facts")) {
                Modifier.align(Alignment.Center)
              } else {
                Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp)
              },
              color = textColor,
              style = countStyle
            )
          }
        } else {
          Text(
            text = streak.toString(),
            modifier = Modifier,
            color = AppTheme.colors.primaryText,
            fontSize = 62.sp,
            style = numberStyle
          )
        }
        Text(
          text = stringResource(messageRes),
          modifier = Modifier.fillMaxWidth(),
          style = AppTheme.typography.headline,
          color = AppTheme.colors.primaryText,
          fontSize = 26.sp,
          textAlign = TextAlign.Center
        )
        Text(
          text = stringResource(R.string.streak_subtitle),
          modifier = Modifier.fillMaxWidth(),
          style = AppTheme.typography.caption,
          color = AppTheme.colors.primaryText,
          fontSize = 14.sp,
          textAlign = TextAlign.Center
        )
      }
    }

    /**
     * Previews an onboarding theme, preferring a bundled raw thumbnail named from the theme name
     * with hyphens turned into underscores and "_thumbnail" appended; for example, "ocean-blue"
     * becomes "ocean_blue_thumbnail". The theme's background colour is painted behind whatever
     * loads.
     */
    @Composable
    fun ThemeOnboardingPreview(theme: Theme3, modifier: Modifier = Modifier) {
      val context = LocalContext.current
      val bgColor = ColorUtils.toColor(ColorUtils.parse(theme.backColor), context)
      val resourceName = remember(theme.name) { theme.name.replace('-', '_') + "_thumbnail" }
      // A resource id of 0 is treated as "no bundled thumbnail" by every branch below.
      val resourceId = remember(resourceName) { context.getRawId(resourceName) }
      // The resource itself is checked, so a video theme whose thumbnail is a still image is shown
      // through Glide instead of the player.
      val isVideo = remember(resourceId) { resourceId != 0 && context.isVideoResource(resourceId) }

      Box(
        modifier = modifier.then(Modifier.background(bgColor))
      ) {
        // Branch order matters. A bundled thumbnail wins over the theme's own background, and
        // video themes get a video badge in the top-left corner.
        if (resourceId != 0 && theme.background?.type == MediaKind.video) {
          if (isVideo) {
            LoopingVideo(context.getRawUri(resourceName).toString(), bgColor)
          } else {
            GlideImage(
              model = context.getRawUri(resourceName),
              contentDescription = null,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
              transition = CrossFade
            )
          }
          Icon(
            painter = painterResource(R.drawable.ic_video),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopStart).offset(4.dp, 4.dp),
            tint = Color.White
          )
        } else if (resourceId != 0) {
          GlideImage(
            model = context.getRawUri(resourceName),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            transition = CrossFade
          )
        } else if (theme.background?.type == MediaKind.video) {
          // Without a bundled thumbnail, the theme's own background value is played directly.
          LoopingVideo(theme.background?.value, bgColor)
          Icon(
            painter = painterResource(R.drawable.ic_video),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopStart).offset(4.dp, 4.dp),
            tint = Color.White
          )
        } else if (theme.background?.type == MediaKind.transparent) {
          GlideImage(
            model = R.drawable.transparent_pattern,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
          )
        } else {
          GlideImage(
            model = theme.background?.value,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            transition = CrossFade
          )
        }
      }
    }

    /**
     * Tile for choosing no wallpaper, with the same 0.6 aspect ratio as the other picker tiles.
     */
    @Composable
    fun OnboardingEmptyWallpaper(
      selected: Boolean,
      onClick: () -> Unit
    ) {
      Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = 5.dp).fillMaxHeight().aspectRatio(0.6f),
        shape = AppTheme.shapes.card,
        color = Color.Transparent,
        border = BorderStroke(1.dp, AppTheme.colors.cardBorder)
      ) {
        Box(contentAlignment = Alignment.Center) {
          Text(
            text = stringResource(R.string.onboarding_no_wallpaper),
            color = AppTheme.colors.primaryText,
            style = AppTheme.typography.label
          )
          // The check mark is hidden with alpha 0 rather than removed, so selection never changes
          // the layout.
          Image(
            painter = painterResource(R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier
              .alpha(if (selected) 1f else 0f)
              .align(Alignment.TopEnd)
              .padding(4.dp)
              .size(24.dp)
          )
        }
      }
    }

    @Composable
    fun OnboardingWallpaperPickerItem(
      item: WallpaperItem,
      selected: Boolean,
      onClick: () -> Unit,
    ) {
      val context = LocalContext.current
      // The item's background colour fills the tile while the image loads or if it fails to load.
      val bgColor = ColorUtils.toColor(ColorUtils.parse(item.backgroundColor), context)

      Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = 5.dp).fillMaxHeight().aspectRatio(0.6f),
        shape = AppTheme.shapes.card,
        shadowElevation = 5.dp,
        border = BorderStroke(1.dp, AppTheme.colors.cardBorder)
      ) {
        Box(contentAlignment = Alignment.Center) {
          Box(modifier = Modifier.fillMaxSize().background(bgColor)) {
            GlideImage(
              model = item.imageUrl,
              contentDescription = item.description,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
              transition = CrossFade
            )
          }
          Image(
            painter = painterResource(R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier
              .alpha(if (selected) 1f else 0f)
              .align(Alignment.TopEnd)
              .padding(4.dp)
              .size(24.dp)
          )
        }
      }
    }

    /**
     * Public entry point that passes every argument on to DefaultOnboardingThemeItem.
     */
    @Composable
    fun OnboardingThemeItem(
      theme: Theme3,
      selected: Boolean,
      shape: Shape = AppTheme.shapes.card,
      border: BorderStroke? = null,
      padding: Dp = 5.dp,
      onClick: () -> Unit
    ) {
      DefaultOnboardingThemeItem(
        theme = theme,
        selected = selected,
        shape = shape,
        border = border,
        padding = padding,
        onClick = onClick
      )
    }

    @Composable
    fun DefaultOnboardingThemeItem(
      theme: Theme3,
      selected: Boolean,
      shape: Shape = AppTheme.shapes.card,
      border: BorderStroke? = null,
      padding: Dp = 5.dp,
      onClick: () -> Unit
    ) {
      // The padding value serves both as the top padding and as the shadow elevation.
      Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = padding).fillMaxHeight().aspectRatio(0.6f),
        shape = shape,
        shadowElevation = padding,
        border = border ?: BorderStroke(1.dp, AppTheme.colors.cardBorder)
      ) {
        Box(contentAlignment = Alignment.Center) {
          ThemeOnboardingPreview(theme, Modifier.fillMaxSize())
          Image(
            painter = painterResource(R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier
              .alpha(if (selected) 1f else 0f)
              .align(Alignment.TopEnd)
              .padding(4.dp)
              .size(24.dp)
          )
        }
      }
    }

    /**
     * Applies the case rule to the whole string. Capitalized only upper-cases the first character
     * and leaves the rest unchanged, so "hello world" becomes "Hello world"; an empty string stays
     * empty.
     */
    fun String.textCase(style: TextCase): String {
      return when (style) {
        TextCase.lowercase -> this.lowercase()
        TextCase.uppercase -> this.uppercase()
        TextCase.capitalized -> this.replaceFirstChar(Char::uppercase)
      }
    }

    /**
     * Maps the theme's outline size to a stroke width in pixels, used as the draw style so glyphs
     * are outlined instead of filled. Any other outline value gives null, which keeps the default
     * fill.
     */
    fun textStroke(theme: ThemeDetail): Stroke? {
      return when (theme.outlineSize()) {
        OutlineSize.small -> Stroke(width = 0.39999998f)
        OutlineSize.medium -> Stroke(width = 1f)
        OutlineSize.large -> Stroke(width = 2f)
        else -> null
      }
    }

    /**
     * A shadow is returned only when the theme has a shadow colour that parses. The offset keeps
     * the Shadow default of zero, so the 10 px blur surrounds the glyphs evenly.
     */
    fun textShadow(context: Context, theme: ThemeDetail): Shadow? {
      val shadowColor = theme.shadowColor?.let { ColorUtils.parse(it) }
      if (shadowColor != null) {
        return Shadow(color = Color(ColorUtils.toArgb(shadowColor, context)), blurRadius = 10f)
      }
      return null
    }

    /**
     * Draws a background chosen by the media kind. Its content is recorded into the given graphics
     * layer on every draw and then drawn from that layer, so a caller that passes its own layer
     * can capture or redraw the same pixels elsewhere.
     */
    @Composable
    fun ThemeBackground(
      background: BackgroundTheme,
      modifier: Modifier = Modifier,
      crossfade: Boolean = true,
      playVideo: Boolean = true,
      graphicsLayer: GraphicsLayer = rememberGraphicsLayer()
    ) {
      Box(
        modifier = modifier
          .fillMaxSize()
          .drawWithContent {
            graphicsLayer.record { this@drawWithContent.drawContent() }
            drawLayer(graphicsLayer)
          }
          .background(AppTheme.colors.placeholderBackground)
      ) {
        when (background.type) {
          // Image and file values are both treated as local file paths; a null value gives Glide a
          // null model.
          MediaKind.image, MediaKind.file -> GlideImage(
            model = background.value?.let { File(it) },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            transition = if (crossfade) CrossFade else null
          )
          MediaKind.video -> VideoPlayer(background, playVideo)
          MediaKind.color -> {
            val context = LocalContext.current
            // A missing or empty value uses the fallback colour literal, so parse never receives
            // an empty string.
            val value = background.value ?: ""
            // Colour changes animate from the previous value instead of jumping.
            val color by animateColorAsState(
              targetValue = ColorUtils.toColor(ColorUtils.parse(if (value.isEmpty()) "#00000000" else value), context),
              label = "theme_background_color_animation"
            )
            Box(modifier = Modifier.fillMaxSize().background(color))
          }
          MediaKind.transparent -> {
            val context = LocalContext.current
            // The remember is keyed on background.value, so the overlay is computed again when
            // that value changes.
            val overlayColor = remember(background.value) {
              background.value?.let { ColorUtils.parse(it) }?.let { ColorUtils.toArgb(it, context) }
            }
            GlideImage(
              model = R.drawable.transparent_pattern,
              contentDescription = null,
              modifier = Modifier.fillMaxSize().drawWithContent {
                drawContent()
                // The overlay is drawn after the pattern, tinting it across the full size.
                if (overlayColor != null) drawRect(Color(overlayColor))
              },
              contentScale = ContentScale.Crop
            )
          }
          else -> Unit
        }
      }
    }

    /**
     * Background driven by the theme's string type, with the ThemeDetail itself given to Glide as
     * the model. Types other than video, image and transparent leave only the placeholder colour.
     */
    @Composable
    fun ThemeBackground(
      theme: ThemeDetail,
      modifier: Modifier = Modifier,
      crossfade: Boolean = true,
      playVideo: Boolean = true
    ) {
      Box(modifier = modifier.then(Modifier.background(AppTheme.colors.placeholderBackground))) {
        when (theme.backgroundType) {
          "video" -> VideoPlayer(theme, playVideo)
          "image" -> GlideImage(
            model = theme,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            transition = if (crossfade) CrossFade else null
          )
          "transparent" -> GlideImage(
            model = theme,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
          )
          else -> Unit
        }
      }
    }

    /**
     * Lightweight thumbnail version of a background. In inspection mode, it draws a grey gradient
     * and returns early, skipping Glide and the resource lookups. A null theme shows only the
     * placeholder.
     */
    @Composable
    fun ThemeBackgroundPreview(theme: BackgroundTheme?, modifier: Modifier = Modifier) {
      if (LocalInspectionMode.current) {
        Box(modifier = modifier.background(Brush.linearGradient(listOf(Color.Gray, Color.LightGray))))
        return
      }
      val context = LocalContext.current

      Box(modifier = modifier.background(AppTheme.colors.placeholderBackground)) {
        when (theme?.type) {
          // Image thumbnails are looked up as drawables named by the value plus "_thumbnail";
          // video thumbnails are looked up the same way among raw resources.
          MediaKind.image -> GlideImage(
            model = context.getDrawableId(theme?.value + "_thumbnail"),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
          )
          MediaKind.file -> GlideImage(
            model = theme?.value?.let { File(it) },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
          )
          MediaKind.video -> GlideImage(
            model = context.getRawId(theme?.value + "_thumbnail"),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
          )
          MediaKind.color -> {
            // A missing or empty value falls back to the same literal colour used in
            // ThemeBackground.
            val value = theme?.value ?: ""
            Box(
              modifier = Modifier.fillMaxSize().background(
                Color(ColorUtils.toArgb(ColorUtils.parse(if (value.isEmpty()) "#00000000" else value), LocalContext.current))
              )
            )
          }
          MediaKind.transparent -> GlideImage(
            model = R.drawable.transparent_pattern,
            contentDescription = null,
            modifier = Modifier.fillMaxSize().drawWithContent {
              drawContent()
              // The overlay is parsed on every draw here, whereas ThemeBackground computes it once
              // per value.
              val overlayColor = theme?.value?.let { ColorUtils.parse(it) }?.let { ColorUtils.toColor(it, context) }
              if (overlayColor != null) drawRect(overlayColor)
            },
            contentScale = ContentScale.Crop
          )
          else -> Unit
        }
      }
    }
  }
}
