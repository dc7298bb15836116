/*
 * Shows one advent day: an invisible share card is recorded into a graphics layer, and the visible
 * day screen sits on top with favorite, share and save actions. Share taps go through onShareClick
 * or onSocialShareClick into shareVerse. shareVerse either saves the captured layer to the gallery
 * or hands it to ShareManager, and logs analytics in both cases. Favorite taps go through
 * toggleFavorite. It runs only when onActionStarted returns true, flips the favorite in
 * AdventCalendarRepository and mirrors the returned value into composable state. The permission
 * launcher, the coroutine scope and the graphics layer are created once in AdventDayRoute and
 * passed down to every action helper.
 */
package advent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.advent.AdventDay
import com.velmerel.advent.AdventScene
import com.velmerel.advent.ShareTarget
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.VibrationHelper
import app.view.components.DoubleButtonMessageDialog
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.prompt.ShareContent
import app.resources.StringIds
import app.resources.StringRes
import app.utils.ActivityUtils
import app.utils.MediaSaver
import app.utils.isPackageInstalled

/**
 * Owns the screen state and wires each user action to a private helper. isFavorite is read from
 * the repository only on first composition; after that, only toggleFavorite results update it.
 */
@Composable
fun AdventDayRoute(
    content: AdventDay,
    year: Int,
    isVisible: Boolean,
    onSettled: () -> Unit,
    onVerseRevealStarted: () -> Unit,
    onActionStarted: () -> Boolean,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Null when the context is not an Activity; shareVerse and saveImageToGallery then return
    // without doing anything.
    val activity = context as? Activity
    val scope = rememberCoroutineScope()
    // The same layer is filled by the card's draw modifier and later read by toImageBitmap in both
    // the save path and the share path.
    val imageSource = rememberGraphicsLayer()
    var isFavorite by remember {
        mutableStateOf(AdventCalendarRepository.hasFavoriteQuote(content))
    }
    // Only ever goes up, one step for each double tap that leaves the verse favorited; every new
    // value is handed to the screen as favoriteBurstTrigger.
    var verseRevealCount by remember { mutableIntStateOf(0) }
    // True only during the 1.6 second window after a successful gallery save; it is passed to the
    // screen as isSaved.
    var isSaving by remember { mutableStateOf(false) }
    var showPermissionDialog by remember { mutableStateOf(false) }
    // Keyed on the scene id, so the lookup runs again only when the day's scene changes.
    val scene = remember(content.scene) { AdventScene.findSceneById(content.scene) }
    // The label is remembered per day and year. For example, if dateOf returns the 3rd of December
    // and the locale is English, the title argument is "3 DECEMBER".
    val formattedDate = stringResource(
        StringRes.advent_day_title,
        remember(content.day, year) { formatDayLabel(content.day, year) }
    )
    // Keyed on the day, so the installed-app and SMS-app checks run again when another day is
    // shown.
    val shareItems = remember(content.day) { buildShareTargets(context) }
    // Launched only from shareVerse's Save branch, on Android 9 and below, when the storage
    // permission is missing.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Goes straight to saving without calling onActionStarted again, because shareVerse
            // already passed that check before asking for the permission.
            scope.launch { saveImageToGallery(activity, imageSource, content) { isSaving = it } }
        } else {
            // A denial shows the dialog, which sends the user to system settings.
            showPermissionDialog = true
        }
    }

    // The Unit key makes this log once each time the route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.registerAction(
            "Advent Day Screen - Viewed",
            mapOf(
                "day" to content.day
            )
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        AdventShareCard(
            scene = scene,
            verse = content.verse,
            reference = content.reference,
            caption = formattedDate,
            // The card is only recorded into the layer for capturing, not drawn on screen.
            modifier = Modifier
                .drawWithContent {
                    // Each draw pass records the card into the layer again, so a later capture
                    // gets the most recent frame of the card.
                    imageSource.record {
                        this@drawWithContent.drawContent()
                    }
                }
        )
        // Each callback captures the state setters above, so the helpers change screen state
        // without holding any Compose state themselves.
        AdventDayScreen(
            content = content,
            ready = isVisible,
            isFavorite = isFavorite,
            isSaved = isSaving,
            favoriteBurstTrigger = verseRevealCount,
            shareItems = shareItems,
            onVerseRevealStarted = onVerseRevealStarted,
            onSettled = onSettled,
            onShareClick = { onShareClick(content, activity, onActionStarted, permissionLauncher, scope, imageSource) { isSaving = it } },
            onSocialShareClick = { target -> onSocialShareClick(content, activity, onActionStarted, permissionLauncher, scope, imageSource, { isSaving = it }, target) },
            onFavoriteClick = { onFavoriteClick(onActionStarted, content, context, { isFavorite }) { isFavorite = it } },
            onVerseDoubleTap = {
                onVerseDoubleTap(
                    day = content,
                    canAct = onActionStarted,
                    context = context,
                    isFavorite = { isFavorite },
                    onFavoriteChange = { isFavorite = it },
                    onRevealStep = {
                        verseRevealCount += 1
                    }
                )
            },
            onCloseClick = onCloseClick
        )
        if (showPermissionDialog) {
            DoubleButtonMessageDialog(
                onDismiss = { showPermissionDialog = false },
                title = stringResource(StringRes.storage_permission_title),
                message = stringResource(StringRes.storage_permission_description),
                confirmButton = stringResource(StringRes.open_settings) to {
                    showPermissionDialog = false
                    // The package Uri built from this app's package name opens this app's own
                    // details page in system settings.
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        )
                    )
                },
                dismissButton = stringResource(StringRes.cancel) to {
                    showPermissionDialog = false
                }
            )
        }
    }
}

/**
 * Uses ShareTarget.More, which shareVerse sends to the generic image-plus-text share rather than
 * to a specific app.
 */
private fun onShareClick(
    day: AdventDay,
    activity: Activity?,
    canShare: () -> Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    imageSource: GraphicsLayer,
    onSavingChange: (Boolean) -> Unit
) {
    AnalyticsManager.registerAction(
        "Advent Day Screen - Share Tapped",
        mapOf(
            "day" to day.day
        )
    )
    shareVerse(
        activity = activity,
        canAct = canShare,
        permissionLauncher = permissionLauncher,
        scope = scope,
        imageSource = imageSource,
        day = day,
        onSavingChange = onSavingChange,
        target = ShareTarget.More
    )
}

/**
 * Logs the target's key before sharing; shareVerse then sends the share to the matching app.
 */
private fun onSocialShareClick(
    day: AdventDay,
    activity: Activity?,
    canShare: () -> Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    imageSource: GraphicsLayer,
    onSavingChange: (Boolean) -> Unit,
    target: ShareTarget
) {
    AnalyticsManager.registerAction(
        "Advent Day Screen - Social Share Tapped",
        mapOf(
            "day" to day.day,
            "target" to target.key
        )
    )
    shareVerse(
        activity = activity,
        canAct = canShare,
        permissionLauncher = permissionLauncher,
        scope = scope,
        imageSource = imageSource,
        day = day,
        onSavingChange = onSavingChange,
        target = target
    )
}

/**
 * The verse is toggled first, then isFavorite() is read again. An unfavorited verse becomes a
 * favorite and fires a reveal step; a favorited verse is removed and does not. If canAct fails on
 * a verse that is already a favorite, nothing is toggled but the reveal step still fires.
 */
private fun onVerseDoubleTap(
    day: AdventDay,
    canAct: () -> Boolean,
    context: Context,
    isFavorite: () -> Boolean,
    onFavoriteChange: (Boolean) -> Unit,
    onRevealStep: () -> Unit
) {
    AnalyticsManager.registerAction(
        "Advent Day Screen - Verse Double Tapped",
        mapOf(
            "day" to day.day
        )
    )
    toggleFavorite(
        canAct = canAct,
        day = day,
        context = context,
        isFavorite = isFavorite,
        onFavoriteChange = onFavoriteChange
    )
    if (!isFavorite()) {
        return
    }
    onRevealStep()
}

/**
 * Toggles the favorite with no reveal step and no double-tap event.
 */
private fun onFavoriteClick(
    canAct: () -> Boolean,
    day: AdventDay,
    context: Context,
    isFavorite: () -> Boolean,
    onFavoriteChange: (Boolean) -> Unit
) {
    toggleFavorite(
        canAct = canAct,
        day = day,
        context = context,
        isFavorite = isFavorite,
        onFavoriteChange = onFavoriteChange
    )
}

/**
 * Captures the layer as a bitmap and saves it with MediaSaver. On failure nothing is shown and
 * nothing is logged.
 */
private suspend fun saveImageToGallery(
    activity: Activity?,
    imageSource: GraphicsLayer,
    day: AdventDay,
    onSavingChange: (Boolean) -> Unit
) {
    if (activity == null) {
        return
    }
    val image = imageSource.toImageBitmap()
    val shareBitmap = image.asAndroidBitmap()
    val shareContent = ShareContent.ImageContent(shareBitmap)
    val result = MediaSaver.saveToGallery(activity, shareContent)

    // Result.onSuccess is inline, so the suspending delay inside it is allowed. The saved flag
    // stays true for 1600 ms and then goes back to false.
    result.onSuccess {
        VibrationHelper.vibrateShortPulse(activity)
        ActivityUtils.showSnackbar(
            activity,
            activity.getString(StringRes.image_saved),
            thumbnailBitmap = shareContent.bitmap
        )
        trackShare(day, "Save Image")
        onSavingChange(true)
        delay(1_600)
        onSavingChange(false)
    }
}

/**
 * Every share and save event is logged under the single "Shared" action; only the type field tells
 * them apart.
 */
private fun trackShare(day: AdventDay, target: String) {
    AnalyticsManager.registerAction(
        "Shared",
        mapOf(
            "Origin" to "Advent Calendar",
            "type" to target,
            "day" to day.day
        )
    )
}

/**
 * The checks run in order: a null activity stops the call, then a false canAct stops it, and only
 * then is a target branch picked.
 */
private fun shareVerse(
    activity: Activity?,
    canAct: () -> Boolean,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    imageSource: GraphicsLayer,
    day: AdventDay,
    onSavingChange: (Boolean) -> Unit,
    target: ShareTarget
) {
    val currentActivity = activity ?: return
    if (!canAct()) {
        return
    }

    // For Save, either the permission request or the save is started, and the call returns without
    // reaching the share code below.
    if (target == ShareTarget.Save) {
        // Writing to shared storage needs the permission only up to Android 9.
        val needsPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(
                currentActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED

        // The save does not happen here; the permission launcher's result callback saves once the
        // user grants the permission.
        if (needsPermission) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        scope.launch {
            saveImageToGallery(currentActivity, imageSource, day, onSavingChange)
        }
        return
    }

    // The capture happens inside the coroutine because toImageBitmap is a suspend call.
    scope.launch {
        val image = imageSource.toImageBitmap()
        val shareBitmap = image.asAndroidBitmap()
        val shareContent = ShareContent.ImageContent(shareBitmap)
        val text = "${day.verse}\n${day.reference}"
        // More and any target not listed map to "Other". Save never gets here, since its branch
        // returned above.
        val trackingType = when (target) {
            ShareTarget.WhatsApp -> "WhatsApp"
            ShareTarget.InstagramStories -> "Instagram Stories"
            ShareTarget.Messages -> "Message"
            else -> "Other"
        }

        // More sends the bitmap with the verse and reference joined by a newline. Any other target
        // goes to shareByType with the tracking type as shareType, so WhatsApp is sent and logged
        // as "WhatsApp".
        if (target == ShareTarget.More) {
            ShareManager.shareImageWithText(currentActivity, shareContent, text)
        } else {
            ShareManager.shareByType(
                activity = currentActivity,
                params = ShareSocialParams(
                    shareType = trackingType,
                    resource = shareContent,
                    theme = ThemeManager.getSelectedThemes(),
                    quote = AdventCalendarRepository.toUserQuote(day)
                )
            )
        }

        // Logged after the share call returns, in the same coroutine.
        trackShare(day, trackingType)
    }
}

/**
 * The new state is the value returned by toggleFavoriteQuote, not the negation of isFavorite().
 * The analytics read of isFavorite() comes after onFavoriteChange, so it logs the new state.
 */
private fun toggleFavorite(
    canAct: () -> Boolean,
    day: AdventDay,
    context: Context,
    isFavorite: () -> Boolean,
    onFavoriteChange: (Boolean) -> Unit
) {
    if (!canAct()) {
        return
    }

    onFavoriteChange(AdventCalendarRepository.toggleFavoriteQuote(day))
    VibrationHelper.vibrateMedium(context)
    AnalyticsManager.registerAction(
        "Advent Day Screen - Favorite Tapped",
        mapOf(
            "day" to day.day,
            "favorite" to isFavorite()
        )
    )
}

private fun formatDayLabel(day: Int, year: Int): String {
    val locale = Locale.getDefault()
    val date = AdventCalendar.dateOf(day, year)
    // Uppercasing uses the default locale, so case rules for the device language apply to the
    // month name.
    return "${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.FULL, locale)}"
        .uppercase(locale)
}

/**
 * Builds the list in a fixed order: Instagram Stories, WhatsApp and Messages when available, then
 * Save and More, which are always added.
 */
private fun buildShareTargets(context: Context): List<ShareItem> {
    val targets = mutableListOf<ShareItem>()

    if (isPackageInstalled(context, "com.instagram.android")) {
        targets += ShareItem(
            target = ShareTarget.InstagramStories,
            label = context.getString(StringRes.instagram_stories),
            iconResId = StringIds.ic_instagram,
            isEnabled = true
        )
    }
    if (isPackageInstalled(context, "com.whatsapp")) {
        targets += ShareItem(
            target = ShareTarget.WhatsApp,
            label = context.getString(StringRes.whatsapp),
            iconResId = StringIds.ic_whatsapp,
            isEnabled = true
        )
    }

    ShareManager.findSmsShareTarget(context)?.let { packageName ->
        runCatching {
            // getApplicationInfo throws when the package cannot be found. runCatching then drops
            // the Messages item instead of failing the whole list.
            val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            targets += ShareItem(
                target = ShareTarget.Messages,
                label = context.packageManager.getApplicationLabel(applicationInfo).toString(),
                iconResId = StringIds.ic_share,
                icon = context.packageManager.getApplicationIcon(applicationInfo),
                isEnabled = true
            )
        }
    }

    // Save and More are added with isEnabled set to false, unlike the app-specific items above.
    targets += ShareItem(
        target = ShareTarget.Save,
        label = context.getString(StringRes.save_image),
        iconResId = StringIds.ic_save,
        isEnabled = false
    )
    targets += ShareItem(
        target = ShareTarget.More,
        label = context.getString(StringRes.more),
        iconResId = StringIds.ic_share,
        isEnabled = false
    )

    return targets
}
