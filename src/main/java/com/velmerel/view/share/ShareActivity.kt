/*
 * Hosts the share screen. onCreate reads the quote, theme and origin extras, then builds a Compose
 * UI whose menu callback sends each ItemAction to a flow object or a launcher. The flows call back
 * into renderQuote, which makes media from the shared Compose states for placement, watermark and
 * video loading, and into finishIfDone to close the screen. The screen also closes when the user
 * comes back to it: onStart ends it after a share flow set sharedCompleted, and onResume ends it
 * once a widget exists after launchWidgetMenu. Paywall results come back through
 * pinWidgetLauncher, which retries the pin.
 */
package com.velmerel.view.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Size
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.os.BundleCompat
import com.velmerel.managers.ActionMenuFactory
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.UserQuote
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.quote.model.ThemeDetail
import com.velmerel.themes.model.mediaKind
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import components.InstagramShareDialog
import app.view.components.LoadingDialog
import app.view.components.ScreenBackHandler
import components.WallpaperOptionsSheet
import app.model.ItemAction
import app.model.MediaKind
import app.model.MenuItemType
import app.model.MenuTarget
import app.model.isSaveOption as isSaveAction
import app.model.isAppTarget as isShareAction
import app.model.getLabel as trackingName
import experiments.AbTestsRemote
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import media.DragHintCounter
import app.prompt.ShareContent as RenderedMedia
import permissions.WritePermissionContract
import app.canvas.QuotePlacement
import app.collection.Pronouncer
import app.render.ImageRenderer as MediaRenderer
import app.render.RenderRequest
import resources.R
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import utils.asYesNo
import utils.screenSizeOf
import app.utils.LauncherUtils.startActivityWithTransition
import utils.withoutNulls

class ShareActivity: BaseActivity() {

    /**
     * Delegates.notNull throws if these are read before onCreate assigns them, so the flows and
     * launchers depend on onCreate having parsed its arguments.
     */
    internal var quote: UserQuote by Delegates.notNull()
    internal var userTheme: ThemeDetail by Delegates.notNull()
    /**
     * If no repository is registered, the cast of null throws on first access. That first access
     * is inside onCreate's try block, so the screen just finishes.
     */
    private val themesRepository: ThemesRepository by lazy {
        AppContextHolder.dependencies()[ThemesRepository::class]?.value as ThemesRepository
    }
    internal var origin: String? = null
    internal var topic: String? = null
    private var screenshotOrigin: String? = null
    /**
     * Set to true by the share flows after the hand-off. onStart reads it when the activity is
     * shown again, records the share and finishes.
     */
    internal var sharedCompleted: Boolean = false
    /**
     * Set only by launchWidgetMenu and cleared in onResume once a widget is installed, so the
     * screen closes after the user comes back from adding a widget.
     */
    private var widgetPinned: Boolean = false

    // The paywall result itself is not needed here.
    private val watermarkLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Receives the result of the paywall opened by launchPinWidgetOptions and retries the pin
     * whatever the result code.
     */
    private val pinWidgetLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // When the feature is off, or requestPin returns anything other than Pinned or
            // NeedsWidget, nothing happens and the screen stays open.
            if (PinToWidgetUseCase.isWidgetFeatureEnabled()) {
                val result = PinToWidgetUseCase.requestPin(this, quote)
                if (result == PinToWidgetUseCase.PinResult.Pinned) {
                    pinWidgetAndFinish()
                } else if (result == PinToWidgetUseCase.PinResult.NeedsWidget) {
                    launchWidgetMenu()
                }
            }
        }

    /**
     * Any missing or unreadable argument makes the screen finish before any UI is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Intent extras take priority. The saved state is used only when the intent carries no
            // extras, and having neither throws into the catch.
            val args = intent?.extras ?: savedInstanceState ?: throw Exception()
            // An unknown theme id falls back to the default theme instead of failing.
            userTheme = themesRepository.getThemeById(
                args.getString(AppConstants.extraTheme, "")
            ) ?: DefaultTheme.get()
            // The non-null assertion turns a missing quote into an exception, so a screen without
            // a quote finishes.
            quote = BundleCompat.getParcelable(args, AppConstants.EXTRA_QUOTE, UserQuote::class.java)!!
            // When the key is absent, origin becomes "Share Button". This is the value later sent
            // to analytics and to the clipboard and pronounce calls.
            origin = args.getString(AppConstants.originKey, "Share Button")
            // A collection name, when passed, wins over the globally selected category.
            topic = args.getString(AppConstants.extraCollectionName) ?: CategoryManager.getCategorySelected()
            screenshotOrigin = args.getString(AppConstants.sourceKey)
            sharedCompleted = args.getBoolean("shared_completed")
        } catch (e: Exception) {
            finish()
            return
        }
        // Runs only after the arguments parsed, because the catch returns earlier.
        AbTestsRemote.markMonkeyMmpDone()

        setContent {
            AppTheme {
                val context = LocalContext.current
                // Read once and remembered, so a remote change does not switch dragging on or off
                // while the screen is open.
                val dragEnabled = remember { AbTestsRemote.isQuoteDragEnabled() }
                val screenSize = remember { screenSizeOf(this@ShareActivity) }
                // This size is for the on-screen preview only. The flows receive screenSize, and
                // renderQuote computes its own size for the media kind it renders.
                val renderSize = remember { MediaRenderer.sizeFor(userTheme.mediaKind(), screenSize) }
                // Kept current by the screen's placement callback, and read at render time so
                // saved and shared media match the dragged position.
                val placement = remember { mutableStateOf<QuotePlacement?>(null) }
                // Set once through the screen's initial-placement callback, and compared with
                // placement to report moved and snapped in share analytics.
                val initialPlacement = remember { mutableStateOf<QuotePlacement?>(null) }
                // The count is 0 when dragging is disabled, so showDragHint is false. With
                // dragging enabled and a count of 2, the hint shows and reports session "2".
                val dragHintSession = remember { if (dragEnabled) DragHintCounter.sessionCount() else 0 }
                val showDragHint = dragHintSession > 0
                val quoteDragged = remember { mutableStateOf(false) }
                // The watermark shows for a screenshot origin, for non-premium users, or when the
                // setting is on. For example, a premium user with the setting off who did not come
                // from a screenshot sees no watermark.
                val watermarkShown = remember {
                    mutableStateOf(
                        isScreenshotOrigin() || !SettingsManager.isPremium() || SettingsManager.isWatermarkEnabled()
                    )
                }
                val scope = rememberCoroutineScope()
                val wallpaperSheetShown = remember { mutableStateOf(false) }
                val renderingVideo = remember { mutableStateOf(false) }
                val instagramDialogShown = remember { mutableStateOf(false) }
                // Built once for the theme's media kind and not rebuilt on recomposition.
                val shareTargets = remember {
                    ActionMenuFactory.shareActions(context, userTheme.mediaKind())
                }
                // This synchronous first value is corrected by the LaunchedEffect below after a
                // stale pin has been cleared.
                val widgetPinnedState = remember {
                    mutableStateOf(PinToWidgetUseCase.isPinnedQuote(quote))
                }

                // Runs when this composition starts, and again only if a different quote is
                // composed.
                LaunchedEffect(quote) {
                    PinWidgetStateRefresh(context, this@ShareActivity, widgetPinnedState)()
                }

                // Keyed on both values so the menu is rebuilt when the watermark or the pin state
                // flips. Only the pinned flag is passed to the factory.
                val actions = remember(watermarkShown.value, widgetPinnedState.value) {
                    ActionMenuFactory.backgroundActions(context, userTheme.mediaKind(), widgetPinnedState.value)
                }
                // Any return from the collections picker closes the share screen, whatever the
                // result code.
                val collectionsLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                        finishIfDone(this@ShareActivity)
                    }
                // Only a RESULT_OK return from the theme editor closes the screen, so backing out
                // of it leaves the share screen open.
                val themesLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                        if (it.resultCode == RESULT_OK) {
                            finishIfDone(this@ShareActivity)
                        }
                    }
                rememberLauncherForActivityResult(WritePermissionContract()) { granted ->
                    if (granted) {
                        scope.launch {
                            SaveAndFinishFlow(
                                this@ShareActivity, context, screenSize, renderingVideo, watermarkShown, placement
                            )()
                        }
                    }
                }

                // The dismiss callback only clears the flag and does not stop the render.
                // renderQuote clears it again when rendering ends.
                if (renderingVideo.value) {
                    LoadingDialog(stringResource(R.string.preparing_video)) {
                        renderingVideo.value = false
                    }
                }

                // The first callback dismisses the dialog. The second closes it before starting
                // the Instagram share, so the dialog does not stay up during rendering.
                if (instagramDialogShown.value) {
                    InstagramShareDialog(
                        { instagramDialogShown.value = false },
                        {
                            instagramDialogShown.value = false
                            scope.launch {
                                ShareToInstagramFlow(
                                    this@ShareActivity, context, screenSize, renderingVideo, watermarkShown, placement
                                )()
                            }
                        },
                    )
                }

                // The chosen option string is passed through to ShareImageToAppFlow, which always
                // renders an image, even for a video theme.
                if (wallpaperSheetShown.value) {
                    WallpaperOptionsSheet(
                        { wallpaperSheetShown.value = false },
                        { option ->
                            scope.launch {
                                ShareImageToAppFlow(
                                    this@ShareActivity, context, screenSize, option,
                                    renderingVideo, watermarkShown, placement
                                )()
                            }
                        },
                    )
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("share.root")
                ) {
                    ShareQuoteResourceScreen(
                        userTheme,
                        quote,
                        watermarkShown.value,
                        actions,
                        shareTargets,
                        { item, _ ->
                            val action = item.action ?: return@ShareQuoteResourceScreen
                            // Captures the theme for this tap so that the analytics call and the
                            // flows below use the same value.
                            val theme = userTheme
                            // Only share and save actions are reported as a share, before the
                            // action itself runs.
                            if (action.isShareAction() || action.isSaveAction()) {
                                val current = placement.value
                                // Moved is true only with dragging enabled, a placement reported,
                                // and that placement different from the initial one. With dragging
                                // disabled, both flags are false.
                                val moved = dragEnabled && current != null &&
                                    !isPlacementUnchanged(current, initialPlacement.value)
                                // The snap-alignment check is reported under the quoteRotated
                                // parameter.
                                val snapped = dragEnabled && current != null &&
                                    isPlacementAligned(current, initialPlacement.value)
                                AnalyticsManager.trackShareQuote(
                                    theme,
                                    action.trackingName(),
                                    quote,
                                    origin,
                                    category = topic,
                                    suborigin = screenshotOrigin,
                                    quoteMoved = moved,
                                    quoteRotated = snapped,
                                )
                            }
                            when (action) {
                                // Both save kinds stay on the screen afterwards.
                                // SaveRenderedImageFlow renders in the theme's own media kind
                                // whichever of the two was tapped.
                                ItemAction.SaveImage, ItemAction.SaveVideo -> {
                                    scope.launch {
                                        SaveRenderedImageFlow(
                                            this@ShareActivity, context, screenSize,
                                            renderingVideo, watermarkShown, placement
                                        )()
                                    }
                                }
                                // After the report, the flow closes the screen through
                                // finishIfDone.
                                ItemAction.Dislike, ItemAction.Report -> {
                                    scope.launch {
                                        DislikeOrReportFlow(action, this@ShareActivity, theme, context)()
                                    }
                                }
                                // The Theme field is "Custom" whenever ThemeManager has a custom
                                // theme, whatever the theme shown here.
                                ItemAction.AddCollection -> {
                                    AnalyticsManager.registerAction(
                                        "Add To Collection Touched",
                                        mapOf(
                                            "Quote" to quote,
                                            "Category" to CategoryManager.getCategorySelected(),
                                            "Topics" to CategoryManager.readSelectedTopics(),
                                            "Theme" to if (ThemeManager.customTheme() != null) "Custom" else theme.name,
                                            "Origin" to origin,
                                        )
                                    )
                                    val intent = Intent(this@ShareActivity, CollectionsActivity::class.java)
                                    intent.putExtra(AppConstants.EXTRA_QUOTE, quote)
                                    intent.putExtra(AppConstants.fromKey, "fromHome")
                                    intent.putExtra("is_picker", true)
                                    // Opened as a picker for this quote. Its result closes the
                                    // share screen through collectionsLauncher.
                                    startActivityWithTransition(collectionsLauncher, this@ShareActivity, intent)
                                }
                                ItemAction.Sound -> Pronouncer().pronounce(quote, origin)
                                // Only opens the sheet. The wallpaper work starts when an option
                                // is picked.
                                ItemAction.Background -> wallpaperSheetShown.value = true
                                ItemAction.CopyText -> {
                                    // Falls back to "Popup" when no origin was parsed.
                                    ShareManager.copyQuoteToClipboard(this@ShareActivity, quote, origin ?: "Popup")
                                }
                                ItemAction.About -> {
                                    scope.launch { ShowAboutAuthorFlow(this@ShareActivity)() }
                                }
                                ItemAction.PinWidget -> {
                                    // Pinned applies the pin and closes the screen. Unpinned
                                    // updates the state so the menu is rebuilt. NeedsPaywall opens
                                    // the paywall, whose result retries the pin. NeedsWidget sends
                                    // the user to add a widget and arms the onResume close.
                                    when (PinToWidgetUseCase.togglePin(this@ShareActivity, quote)) {
                                        PinToWidgetUseCase.PinResult.Pinned -> pinWidgetAndFinish()
                                        PinToWidgetUseCase.PinResult.Unpinned -> widgetPinnedState.value = false
                                        PinToWidgetUseCase.PinResult.NeedsPaywall -> launchPinWidgetOptions()
                                        PinToWidgetUseCase.PinResult.NeedsWidget -> launchWidgetMenu()
                                    }
                                }
                                ItemAction.Watermark -> {
                                    // Works from the value shown before the tap. For premium users
                                    // it stores the opposite. For others it only opens the
                                    // paywall.
                                    toggleWatermark(watermarkShown.value)
                                    // Recomputed from settings without the screenshot origin. A
                                    // premium user tapping while it is shown gets the setting
                                    // turned off, so the value becomes false. A non-premium user
                                    // still gets true straight away, because the paywall result is
                                    // not awaited.
                                    watermarkShown.value =
                                        !SettingsManager.isPremium() || SettingsManager.isWatermarkEnabled()
                                }
                                // Instagram goes through a confirmation dialog first. Its confirm
                                // button starts ShareToInstagramFlow.
                                ItemAction.Instagram -> instagramDialogShown.value = true
                                ItemAction.More,
                                ItemAction.Whatsapp,
                                ItemAction.InstagramStories,
                                ItemAction.InstagramReels,
                                ItemAction.FacebookStories,
                                ItemAction.Facebook,
                                ItemAction.FacebookReels,
                                ItemAction.FacebookMessenger,
                                ItemAction.Messages,
                                ItemAction.Twitter,
                                ItemAction.Tiktok -> {
                                    // The action's tracking label is the target name that
                                    // ShareToTargetFlow passes to ShareManager.
                                    val target = action.trackingName()
                                    scope.launch {
                                        ShareToTargetFlow(
                                            target, this@ShareActivity, context, screenSize,
                                            renderingVideo, theme, watermarkShown, placement
                                        )()
                                    }
                                }
                                ItemAction.EditTheme -> {
                                    val intent = Intent(this@ShareActivity, ThemesActivity::class.java)
                                    // Passes the feed's current quote from FeedManager instead of
                                    // this screen's quote, under a literal key.
                                    intent.putExtra("extra_quote", FeedManager.getCurrentQuote())
                                    startActivityWithTransition(themesLauncher, this@ShareActivity, intent)
                                }
                            }
                        },
                        { finishIfDone(this@ShareActivity) },
                        dragEnabled,
                        renderSize,
                        placement.value,
                        { placement.value = it },
                        { initialPlacement.value = it },
                        showDragHint,
                        { DragHintCounter.markShown() },
                        { finalPlacement, snapped ->
                            // Only the first drag of the session is reported.
                            if (!quoteDragged.value) {
                                quoteDragged.value = true
                                val isAnimated = userTheme.mediaKind() == MediaKind.video
                                // Locale.US keeps the decimal point fixed, so cx 0.5 becomes
                                // "0.50". A rotation of 12.6 becomes "13".
                                AnalyticsManager.registerAction(
                                    "Share - Quote Dragged",
                                    mapOf(
                                        "Theme" to userTheme.name,
                                        "Animated" to isAnimated.asYesNo(),
                                        "Position X" to String.format(Locale.US, "%.2f", finalPlacement.cx),
                                        "Position Y" to String.format(Locale.US, "%.2f", finalPlacement.cy),
                                        "Snapped" to snapped.asYesNo(),
                                        "Rotation" to finalPlacement.rotation.roundToInt().toString(),
                                        "Origin" to origin,
                                    ).withoutNulls()
                                )
                            }
                        },
                        { gesture ->
                            AnalyticsManager.registerAction(
                                "Share - Drag Hint Viewed",
                                mapOf(
                                    "Session" to dragHintSession.toString(),
                                    "Gesture" to gesture.asYesNo(),
                                    "Theme" to userTheme.name,
                                    "Animated" to (userTheme.mediaKind() == MediaKind.video).asYesNo(),
                                )
                            )
                        },
                    )
                }

                // The back gesture closes the screen through the same guarded finish as the other
                // exits.
                ScreenBackHandler("Share Menu") { finishIfDone(this@ShareActivity) }
            }
        }
    }

    /**
     * Runs on every return to the screen. The close happens only if launchWidgetMenu set the flag
     * and a widget now exists. Otherwise the flag stays armed for a later resume.
     */
    override fun onResume() {
        super.onResume()
        if (widgetPinned && PinToWidgetUseCase.hasWidgetInstalled(this)) {
            widgetPinned = false
            finishIfDone(this)
        }
    }

    /**
     * onStart runs again when the user comes back from the target app, so a completed share is
     * recorded once and the screen ends.
     */
    override fun onStart() {
        super.onStart()
        if (sharedCompleted) {
            QuoteActionsManager.recordAction(quote, QuoteActionsManager.ActionType.Share)
            finish()
        }
    }

    /** Renders the quote; the video-rendering flag stays on only while a video is being rendered. */
    internal suspend fun renderQuote(
        context: Context,
        size: Size,
        renderingVideo: MutableState<Boolean>,
        watermarkShown: MutableState<Boolean>,
        placement: MutableState<QuotePlacement?>,
        kind: MediaKind = userTheme.mediaKind(),
    ): Result<RenderedMedia> {
        // The flag is true only for video, and it is what shows the LoadingDialog. Image renders
        // leave it false.
        renderingVideo.value = kind == MediaKind.video
        val renderer = MediaRenderer.rendererFor(kind)
        // sizeFor is applied to the requested kind, so an image render from a video theme uses
        // image dimensions. Watermark and placement are read at call time.
        val request = RenderRequest(
            MediaRenderer.sizeFor(kind, size),
            quote,
            userTheme,
            watermarkShown.value,
            placement.value,
        )
        // Both success and failure clear the flag, so the loading dialog never outlives the
        // render's Result.
        return renderer.render(context, request)
            .onSuccess { renderingVideo.value = false }
            .onFailure { renderingVideo.value = false }
    }

    /** Closes [activity] unless it is already closing. */
    internal fun finishIfDone(activity: Activity) {
        // Many paths call this, such as back, launcher results and flows. The isFinishing check
        // makes every call after the first do nothing.
        if (!activity.isFinishing) activity.finish()
    }

    /**
     * Only this exact origin string forces the watermark on at startup.
     */
    private fun isScreenshotOrigin(): Boolean = screenshotOrigin == "Screenshot"

    /**
     * The pending pin is applied before closing so that the widget state is written while the
     * activity is still alive.
     */
    private fun pinWidgetAndFinish() {
        PinToWidgetUseCase.applyPendingPin(this)
        finishIfDone(this)
    }

    private fun launchWidgetMenu() {
        // Set before leaving so that onResume can tell this trip apart from other resumes.
        widgetPinned = true
        startActivity(Intent(this, MainMenuActivity::class.java).apply {
            putExtra(AppConstants.extraMenuSection, MenuTarget.More.value)
            putExtra(AppConstants.routeDestinationKey, MenuItemType.Widget.value)
        })
    }

    private fun launchPinWidgetOptions() {
        val intent = PremiumIntents.createOptionsPremiumIntent(this)
        intent.putExtra(AppConstants.originKey, "Widget")
        intent.putExtra(AppConstants.sourceKey, "Pin to Widget")
        // Goes through pinWidgetLauncher so that the paywall's return retries requestPin.
        startActivityWithTransition(pinWidgetLauncher, this, intent)
    }

    private fun launchPaywall(origin: String) {
        val paywallIntent = PremiumIntents.createOptionsPremiumIntent(this)
        paywallIntent.putExtra(AppConstants.originKey, origin)
        paywallIntent.putExtra(AppConstants.sourceKey, "Share")
        // Uses watermarkLauncher, whose result is ignored. The caller recomputes the watermark
        // flag right away instead.
        startActivityWithTransition(watermarkLauncher, this, paywallIntent)
    }

    /**
     * Premium users flip the stored setting and log whether it is now hidden. Everyone else gets a
     * logged tap and the paywall, and the setting stays unchanged.
     */
    private fun toggleWatermark(isShown: Boolean) {
        if (SettingsManager.isPremium()) {
            SettingsManager.setWatermarkEnabled(!isShown)
            AnalyticsManager.registerAction(
                "Share - Watermark Toggle",
                mapOf("Hidden" to (!SettingsManager.isWatermarkEnabled()).asYesNo(), "Origin" to origin).withoutNulls()
            )
            return
        }
        AnalyticsManager.trackBackButtonTapped("Share - Hide Watermark Touched")
        launchPaywall("Remove Watermark")
    }

}
