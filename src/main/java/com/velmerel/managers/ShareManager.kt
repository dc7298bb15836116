/*
 * Turns quotes, bitmaps, video files and ShareContent resources into share actions: a direct
 * launch of one app, a social intent, the Facebook share dialog, the system chooser, the
 * clipboard, the gallery or the wallpaper. Media is first made shareable as a content URI, either
 * by writing a bitmap as a JPEG into a cache folder or by wrapping an existing file through
 * FileProvider. Most paths try a targeted launch first and fall back to launchChooser when it
 * fails. The AppSettings share counters are raised by launchChooser, shareToPackage,
 * shareToMessenger and shareQuoteAsText, and analytics events and in-app snackbar messages are
 * posted along the way.
 */
package com.velmerel.managers

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Telephony
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.android.material.snackbar.Snackbar
import com.velmerel.model.UserQuote
import app.quote.model.ThemeDetail
import databinding.ShareSnackbarBinding
import java.io.File
import java.util.UUID
import app.model.MediaKind
import app.prompt.ShareContent
import app.prompt.ShareMediaHelper
import app.prompt.VideoThumbnailer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.StringRes
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.DensityUtils
import app.utils.MediaSaver
import app.utils.getClipboardManager
import app.utils.getMimeType
import app.utils.isPackageInstalledSafe
import app.utils.logError
import app.utils.logFailure
import app.utils.saveAsJpeg

/**
 * Holds no fields of its own; the share counters it updates live in AppSettings.
 */
object ShareManager {

    /**
     * Shares one image or video picked by the target's display name. sourceType 0 requires a
     * non-null bitmap and any other value a non-null filePath, or the !! below throws. Names
     * returned by ShareTargets.getApps() go to that app, the save, Other and Screenshoot names
     * open the chooser, and any other name builds the URI and then does nothing more.
     */
    fun shareMedia(
        shareType: String?,
        context: Context,
        bitmap: Bitmap?,
        filePath: String?,
        sourceType: Int,
        view: View? = null
    ) {
        // Cached bitmaps get their URI inside saveBitmapToCache under a fixed authority; files use
        // the package name plus .provider as the authority.
        val uri = when (sourceType) {
            0 -> saveBitmapToCache(bitmap!!, context)
            else -> FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(filePath!!))
        }

        // An app name that matches no ShareApp displayName returns without sharing; when the
        // direct launch fails for any reason, including the app not being installed, the chooser
        // opens instead.
        if (shareType in ShareTargets.getApps()) {
            val shareApp = ShareApp.values().find { it.displayName == shareType } ?: return
            val appShareResult = tryShareToTarget(context, shareApp, uri)
            if (appShareResult.isFailure) {
                launchChooser(context, uri)
            }
            return
        }

        when (shareType) {
            "Save Image" -> {
                // The event is recorded before MediaSaver.saveBitmap is called, and the steps
                // below do not depend on what that call returns.
                AnalyticsManager.registerAction("App - Image Saved - Succeded")

                // The gallery copy is a PNG named by the current time in milliseconds, separate
                // from the cached JPEG behind uri.
                MediaSaver.saveBitmap(context.contentResolver, bitmap, System.currentTimeMillis().toString() + ".png", "description")

                val stringRes = context.getString(StringRes.image_saved)

                if (view != null) {
                    // The snackbar is built only when a host view is given; without one the image
                    // is still saved and the chooser still opens.
                    val binding = ShareSnackbarBinding.bind(View.inflate(context, BoolIds.share_snackbar, null))
                    // Duration 0 is Snackbar.LENGTH_LONG, and the empty text leaves the built-in
                    // message blank so the inflated layout added below carries the message and
                    // thumbnail.
                    val genericSnackbar = Snackbar.make(view, "", 0)
                    val imageSnackbarCallback = ImageSaveSnackbarCallback()
                    // Animation mode 1 is the slide animation of BaseTransientBottomBar.
                    genericSnackbar.setAnimationMode(1)
                    // addCallback returns the same snackbar, so genericSnackbar and imageSnackbar
                    // are one object.
                    val imageSnackbar = genericSnackbar.addCallback(imageSnackbarCallback)
                    imageSnackbar.view.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            ColorIds.snackbar_background
                        )
                    )
                    val imageSnackbarLayout: ViewGroup =
                        imageSnackbar.view as ViewGroup
                    // The custom layout is appended inside the snackbar's own view, next to its
                    // default children.
                    imageSnackbarLayout.addView(binding.root)
                    binding.message.text = stringRes
                    // The thumbnail view is made visible and filled only for a non-null bitmap.
                    if (bitmap != null) {
                        DensityUtils.show(binding.image)
                        binding.image.setImageBitmap(bitmap)
                    }
                    // Width becomes WRAP_CONTENT so the bar fits its content; the params are then
                    // read again as FrameLayout params to center the bar horizontally at the
                    // bottom, lifted by the snackbar_bottom_margin dimension.
                    val imageParams = imageSnackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                    imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    imageSnackbar.view.layoutParams = imageParams
                    val layoutPamras =
                        imageSnackbar.view.layoutParams as FrameLayout.LayoutParams
                    layoutPamras.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    layoutPamras.bottomMargin =
                        context.resources.getDimensionPixelSize(DrawableIds.snackbar_bottom_margin)
                    imageSnackbar.view
                        .layoutParams = layoutPamras
                    imageSnackbar.show()
                }

                // The chooser opens after saving too, using the URI built at the top rather than
                // the gallery copy.
                launchChooser(context, uri)
            }

            "Save Video" -> {
                AnalyticsManager.registerAction("App - Video Saved - Succeded")

                // The video copy is named by the current time in milliseconds plus .mp4; filePath
                // must be non-null here whatever sourceType was.
                MediaSaver.saveVideoFile(
                    context.contentResolver,
                    File(filePath!!),
                    System.currentTimeMillis().toString() + ".mp4"
                )

                val stringRes = context.getString(StringRes.video_saved)

                // Same snackbar setup as the image case, but with VideoSaveSnackbarCallback and no
                // thumbnail.
                if (view != null) {
                    val binding = ShareSnackbarBinding.bind(View.inflate(context, BoolIds.share_snackbar, null))
                    val genericSnackbar = Snackbar.make(view, "", 0)
                    val videoSnackbarCallback = VideoSaveSnackbarCallback()
                    genericSnackbar.setAnimationMode(1)
                    val videoSnackbar = genericSnackbar.addCallback(videoSnackbarCallback)
                    videoSnackbar.view.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            ColorIds.snackbar_background
                        )
                    )
                    val videoSnackbarLayout: ViewGroup =
                        videoSnackbar.view as ViewGroup
                    videoSnackbarLayout.addView(binding.root)
                    binding.message.text = stringRes
                    val videoParams = videoSnackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                    videoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    videoSnackbar.view.setLayoutParams(videoParams)
                    val layoutParams =
                        videoSnackbar.view.getLayoutParams() as FrameLayout.LayoutParams
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    layoutParams.bottomMargin =
                        context.resources.getDimensionPixelSize(DrawableIds.snackbar_bottom_margin)
                    videoSnackbar.view.setLayoutParams(layoutParams)
                    videoSnackbar.show()
                }

                launchChooser(context, uri)
            }

            "Other" -> {
                AnalyticsManager.registerAction("Share - More Touched")
                launchChooser(context, uri)
            }

            "Screenshoot" -> {
                launchChooser(context, uri)
            }
        }
    }

    /**
     * A null quote returns before anything is tracked or copied. The clip is labelled with the app
     * name and holds the same text buildQuoteText gives SMS and text shares, and a confirmation
     * message is queued once the clip is set.
     */
    fun copyQuoteToClipboard(context: Context, quote: UserQuote?, origin: String) {
        if (quote == null) return
        // The saved theme is read only to tag the analytics event.
        val savedTheme = ThemeSettings.savedTheme
        AnalyticsManager.trackQuoteCopy(quote, savedTheme, origin)
        val clipboard = context.getClipboardManager()
        val clip = ClipData.newPlainText(
            context.getString(StringRes.app_name),
            buildQuoteText(context, quote)
        )
        clipboard.setPrimaryClip(clip)

        InAppMessageManager.addMessage(
            SnackbarValue(context.getString(StringRes.quote_copied), StringIds.ic_copied)
        )
    }

    /**
     * The period check runs on the builder, which at that point holds only the quote: "Be kind"
     * becomes "Be kind." while "Be kind." is left alone, and an empty quote becomes a lone period.
     * Then come a blank line and one signature line of prefix, app name, " app: " and suffix.
     */
    private fun buildQuoteText(context: Context, quote: UserQuote): String {
        return buildString {
            append(quote.toShareFormat())
            if (!endsWith(".")) {
                append(".")
            }
            append("\n\n")
            append(context.getString(StringRes.share_signature_prefix))
            append(" ")
            append(context.getString(StringRes.app_name))
            append(" app: ")
            append(context.getString(StringRes.share_signature_suffix))
        }
    }

    private fun createShareIntent(uri: Uri, mimeType: String?): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            // Assigning flags replaces any others, leaving only the read grant that lets the
            // receiving app open the content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The URI goes into both data and EXTRA_STREAM so receivers reading either find it; a
            // null mimeType leaves the type unset.
            setDataAndType(uri, mimeType)
            putExtra(Intent.EXTRA_STREAM, uri)
        }
    }

    /**
     * Counters are raised before startActivity, so a launch that throws is still counted. This is
     * the common fallback for the direct-share paths.
     */
    private fun launchChooser(context: Context, uri: Uri) {
        AppSettings.quotesShared += 1
        AppSettings.lastShareActionDate = System.currentTimeMillis()
        val intent = createShareIntent(uri, context.getMimeType(uri))
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    /**
     * The target's tracking event is recorded first, so it is logged even when the app is missing.
     * A missing package yields a failure holding ActivityNotFoundException without any launch;
     * otherwise any exception from the launch is captured in the Result instead of thrown.
     */
    private fun tryShareToTarget(
        context: Context,
        shareApp: ShareApp,
        uri: Uri
    ): Result<Unit> {
        AnalyticsManager.registerAction(shareApp.trackingEvent)
        if (!context.isPackageInstalledSafe(shareApp.packageName)) {
            return Result.failure(ActivityNotFoundException())
        }
        return runCatching { shareToPackage(context, uri, shareApp.packageName) }
    }

    private fun shareToPackage(context: Context, uri: Uri, packageName: String) {
        // Counters are updated after startActivity. A launch that throws and then falls back to
        // launchChooser is therefore counted once.
        val intent = createShareIntent(uri, context.getMimeType(uri))
        // setPackage limits resolution to that one app, so startActivity throws
        // ActivityNotFoundException when the app has no matching activity.
        intent.setPackage(packageName)
        context.startActivity(intent)
        AppSettings.quotesShared += 1
        AppSettings.lastShareActionDate = System.currentTimeMillis()
    }

    /**
     * Returns the default SMS app's package only if it has an activity accepting ACTION_SEND with
     * an image type; no default app, no such activity or any exception during the lookup gives
     * null.
     */
    fun findSmsShareTarget(context: Context): String? {
        return runCatching {
            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context)
            if (defaultSmsPackage == null) {
                return@runCatching null
            }
            val smsIntent = Intent(Intent.ACTION_SEND).setType("image/*").setPackage(defaultSmsPackage)

            val resolveInfo = context.packageManager.queryIntentActivities(smsIntent, 0)
            if (resolveInfo.isEmpty()) {
                return@runCatching null
            }
            defaultSmsPackage
        }.getOrNull()
    }

    // Create a custom cache directory
    private fun getShareCacheDir(context: Context): File {
        // mkdir creates only this one level, which is enough because Context.getCacheDir returns
        // an existing directory.
        val cacheDir = File(context.cacheDir, "shared_quotes")
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        return cacheDir
    }

    /** Saves [bitmap] as a JPEG in the share cache; the failure is kept in the result. */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Result<Uri> =
        runCatching { saveBitmapToCache(bitmap, context) }

    /**
     * The public overload takes (context, bitmap) and wraps this one in a Result, while
     * shareMedia, shareToFacebookOrApp and shareImageWithText call this (bitmap, context) form
     * directly, so their failures throw.
     */
    private fun saveBitmapToCache(bitmap: Bitmap, context: Context): Uri {
        // The name is the first five characters of a random UUID plus .jpg, such as 3f9a1.jpg; a
        // UUID string starts with hex digits, so there are 16^5 = 1,048,576 possible names.
        val uuid = UUID.randomUUID().toString().substring(0, 5) + ".jpg"
        val existingCacheDir = getShareCacheDir(context)
        val file = File(existingCacheDir, uuid)
        bitmap.saveAsJpeg(file)
        // getUriForFile throws IllegalArgumentException when the authority or folder is not
        // configured for a FileProvider, and that exception reaches the caller.
        return FileProvider.getUriForFile(
            context, "com.velmerel.facts.provider", file
        )
    }

    /**
     * Used by shareByType for the listed messaging and social apps. An unknown display name
     * returns silently. Any failure of the direct share, whether the app is missing or its launch
     * threw, logs App Missing with the app's tracking name and opens the chooser; only when the
     * chooser also throws is a share_app_failed message queued, naming the app by its resId label.
     */
    private fun shareToAppIfInstalled(
        context: Context,
        shareType: String,
        resource: ShareContent
    ) {
        val shareListItem = ShareApp.entries.find { it.displayName == shareType }
        if (shareListItem == null) {
            return
        }
        val shareUri = ShareMediaHelper.getShareUri(resource, context)
        val shareResult = tryShareToTarget(context, shareListItem, shareUri)
        val finalResult = shareResult.recoverCatching {
            AnalyticsManager.registerActionWithProperty("Share - App Missing", "App Missing" to shareListItem.trackingName)
            launchChooser(context, shareUri)
        }
        finalResult.onFailure {
            InAppMessageManager.addMessage(SnackbarValue(context.getString(StringRes.share_app_failed, context.getString(shareListItem.resId))))
        }
    }

    /**
     * Compares the resolver's reported type exactly; a null type or any other image type, such as
     * image/webp or image/gif, returns false, and shareToFacebook then takes the video branch.
     */
    private fun isImageMimeType(uri: Uri, context: Context): Boolean {
        return when (context.contentResolver.getType(uri)) {
            "image/jpeg",
            "image/jpg",
            "image/png",
                -> true

            else -> false
        }
    }

    /**
     * Maps each supported name to an intent action and returns a failure rather than throwing: an
     * unsupported name fails with a plain Exception, a missing handler with
     * ActivityNotFoundException, which callers test to decide on the chooser fallback.
     */
    private fun startSocialIntent(context: Context, shareType: String?, uri: Uri): Result<Unit> {
        return try {
            val action = when (shareType) {
                "Facebook Stories" -> "com.facebook.stories.ADD_TO_STORY"
                "Instagram Stories" -> "com.instagram.share.ADD_TO_STORY"
                "Facebook Reels" -> "com.facebook.reels.SHARE_TO_REEL"
                "Instagram Reels" -> "com.instagram.share.ADD_TO_REEL"
                "Instagram" -> Intent.ACTION_SEND
                else -> throw Exception("Cannot handle $shareType as as Social Intent")
            }

            val shareIntent = Intent(action).apply {
                // Only the Instagram feed and reels names are pinned to a package; the story and
                // Facebook reel actions resolve to whichever app declares them.
                if (shareType == "Instagram" || shareType == "Instagram Reels") {
                    setPackage("com.instagram.android")
                }
                setDataAndType(
                    uri,
                    if (shareType == "Instagram Reels") "video/*" else context.getMimeType(
                        uri
                    )
                )
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // Every social intent carries the Facebook app id string from resources as an
                // extra.
                putExtra(
                    "com.facebook.platform.extra.APPLICATION_ID",
                    context.getString(StringRes.facebook_app_id)
                )
            }

            context.startActivity(shareIntent)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Uses the share dialog when it can be shown, otherwise the system chooser.
    private fun shareToFacebook(activity: Activity, uri: Uri) {

        val facebookAppId = activity.getString(StringRes.facebook_app_id)

        // An empty configured app id skips the SDK and opens the chooser.
        if (facebookAppId.isEmpty()) {
            launchChooser(activity, uri)
            return
        }

        // Each branch asks ShareDialog.canShow for its content class and opens the chooser when it
        // cannot be shown; a photo is passed as an image URL, a video as a local URL.
        if (isImageMimeType(uri, activity)) {
            val content: SharePhoto =
                SharePhoto.Builder().setImageUrl(uri).build()

            val registry: ShareDialog.Companion = ShareDialog

            if (!registry.canShow(SharePhotoContent::class.java)) {
                launchChooser(activity, uri)
                return
            }

            val shareDialog: SharePhotoContent = SharePhotoContent.Builder().addPhoto(content).build()

            // The dialog path does not raise the AppSettings share counters; only the chooser
            // fallback does.
            registry.show(activity, shareDialog)
        } else {
            val content: ShareVideo =
                ShareVideo.Builder().setLocalUrl(uri).build()

            val registry: ShareDialog.Companion = ShareDialog

            if (!registry.canShow(ShareVideoContent::class.java)) {
                launchChooser(activity, uri)
                return
            }

            val shareDialog: ShareVideoContent = ShareVideoContent.Builder().setVideo(content).build()

            registry.show(activity, shareDialog)
        }
    }

    /**
     * Only video content goes to the reels intent; images go straight to the chooser, so an image
     * must be converted first through prepareShareResource. After a failed intent only
     * ActivityNotFoundException falls back, and other failures and any exception from the chooser
     * are dropped.
     */
    private fun shareToInstagramReels(activity: Activity, resource: ShareContent) {
        AnalyticsManager.registerAction("Share - Instagram Reels Touched")

        val shareUri = ShareMediaHelper.getShareUri(resource, activity)
        if (resource !is ShareContent.VideoContent) {
            launchChooser(activity, shareUri)
            return
        }
        val result = startSocialIntent(activity, "Instagram Reels", shareUri)
        result.onFailure { e ->
            runCatching {
                if (e is ActivityNotFoundException) {
                    launchChooser(activity, shareUri)
                }
            }
        }
    }

    /**
     * Shares to the default SMS app from findSmsShareTarget, adding the buildQuoteText text when
     * the quote is not blank. No SMS target, or a launch that throws, falls back to the chooser;
     * counters rise only after a successful launch, so each path counts once. The fallback call
     * sits outside runCatching, so a chooser failure propagates.
     */
    private fun shareToMessenger(context: Context, resource: ShareContent, quote: UserQuote) {
        AnalyticsManager.registerAction("Share - Message Touched")

        val uri = ShareMediaHelper.getShareUri(resource, context)
        val result = runCatching {
            val packageName = findSmsShareTarget(context)
                ?: throw IllegalArgumentException("Required value was null.")

            val intent = createShareIntent(uri, context.getMimeType(uri))
            intent.setPackage(packageName)
            if (quote.quote.isNotBlank()) {
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    buildQuoteText(context, quote)
                )
            }

            context.startActivity(intent)

            AppSettings.quotesShared += 1
            AppSettings.lastShareActionDate = System.currentTimeMillis()
        }
        result.onFailure {
            launchChooser(context, uri)
        }
    }

    /**
     * Only image content is handled; other resources return without action. The bitmap is written
     * to a fresh cache file and the text travels as EXTRA_TEXT beside it; unlike launchChooser,
     * this leaves the share counters untouched.
     */
    fun shareImageWithText(context: Context, resource: ShareContent, text: String) {
        if (resource !is ShareContent.ImageContent) return
        val uri = saveBitmapToCache(resource.bitmap, context)
        val shareIntent = createShareIntent(uri, context.getMimeType(uri)).apply {
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(StringRes.share_chooser_title)))
    }

    /**
     * Only image content is handled. "lock" and "home" each set one screen through the flag
     * overload, with a null crop hint for the whole bitmap and backup allowed; any other type uses
     * the one-argument setBitmap. Any exception, such as a refused permission or an I/O error,
     * queues the failure message instead of propagating.
     */
    fun setWallpaper(context: Context, type: String, resource: ShareContent) {
        if (resource !is ShareContent.ImageContent) return
        val bitmap = resource.bitmap

        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            when (type) {
                "lock" -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                "home" -> wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                else -> wallpaperManager.setBitmap(bitmap)
            }
            InAppMessageManager.addMessage(
                SnackbarValue(context.getString(StringRes.wallpaper_set), StringIds.ic_wallpaper)
            )
        } catch (e: Exception) {
            InAppMessageManager.addMessage(
                SnackbarValue(context.getString(StringRes.wallpaper_set_failed))
            )
        }
    }

    /**
     * Opens the share screen for [quote] in the theme [themeId], tagged with the screen it was
     * shared from and, when known, the topic it was read in. The screen is named by class name.
     */
    fun shareQuote(activity: Activity, quote: UserQuote, themeId: String, origin: String, topic: String? = null) {
        // setClassName with a Context looks the class up in that context's own package.
        val intent = Intent().setClassName(activity, "com.velmerel.view.share.ShareActivity")
            .putExtra(AppConstants.EXTRA_QUOTE, quote)
            .putExtra(AppConstants.extraTheme, themeId)
            .putExtra(AppConstants.originKey, origin)
        // The topic extra is added only when known, so the receiving screen finds it absent rather
        // than null.
        if (topic != null) intent.putExtra(AppConstants.extraCollectionName, topic)
        activity.startActivity(intent)
    }

    /**
     * Delegates to the id overload with theme.id.
     */
    fun shareQuote(activity: Activity, quote: UserQuote, theme: ThemeDetail, origin: String, topic: String? = null) =
        shareQuote(activity, quote, theme.id, origin, topic)

    /**
     * Counters are raised and both the Share Touched and Shared events are recorded before the
     * chooser starts, so they count even if the launch throws. The text matches what
     * buildQuoteText gives clipboard and SMS shares.
     */
    fun shareQuoteAsText(context: Context, quote: UserQuote, origin: String) {
        AppSettings.quotesShared += 1
        AppSettings.lastShareActionDate = System.currentTimeMillis()
        AnalyticsManager.registerActionWithProperties(
            "Share Touched",
            mapOf(
                "Quote" to quote.quote,
                "Quote Id" to quote.id,
                "Share Origin" to origin
            )
        )
        AnalyticsManager.registerActionWithProperties(
            "Shared",
            mapOf(
                "Quote" to quote.quote,
                "Quote Id" to quote.id,
                "Share Origin" to origin
            )
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            putExtra(Intent.EXTRA_TEXT, buildQuoteText(context, quote))
        }
        // The chooser title string is formatted with an empty argument.
        val chooserIntent = Intent.createChooser(shareIntent, context.getString(StringRes.share_quote_chooser_title, ""))
        context.startActivity(chooserIntent)
    }

    /** Shares plain text through the system chooser. */
    fun shareText(context: Context, text: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A null title leaves the system's default chooser title; no counters or analytics are
        // recorded here.
        context.startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Shares a text invitation built from the share_app_text string and the store listing address;
     * any failure to launch is logged and not rethrown.
     */
    fun shareApp(context: Context) {
        try {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, context.getString(StringRes.app_name))
                putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(StringRes.share_app_text, "https://play.google.com/store/apps/details?id=com.velmerel.facts")
                )
            }
            val shareIntent = Intent.createChooser(sendIntent, context.getString(StringRes.share_app_chooser_title))
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Builds the URI the same way as shareMedia, with the same non-null precondition on bitmap or
     * filePath; context is used only for the URI, while launches go through activity.
     */
    fun shareToFacebookOrApp(
        shareType: String?,
        bitmap: Bitmap?,
        filePath: String?,
        activity: Activity,
        context: Context,
        sourceType: Int
    ) {
        val uri = when (sourceType) {
            0 -> saveBitmapToCache(bitmap!!, context)
            else -> FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(filePath!!))
        }

        // A failed startSocialIntent falls back to the chooser.
        when (shareType) {
            "Facebook" -> {
                shareToFacebook(activity, uri)
            }

            else -> {
                // Any failure, including an unsupported name, leads here and a throw from the
                // chooser is swallowed; shareByType is narrower and falls back only on
                // ActivityNotFoundException.
                startSocialIntent(activity, shareType, uri).onFailure {
                    runCatching { launchChooser(activity, uri) }
                }
            }
        }
    }

    /**
     * Dispatches on params.shareType; a name that matches no branch does nothing. Each branch
     * derives its own URI from params.resource through ShareMediaHelper or MediaSaver, so no URI
     * is built for unmatched names.
     */
    fun shareByType(
        activity: Activity,
        params: ShareSocialParams
    ) {
        when (params.shareType) {
            "WhatsApp", "Facebook Messenger", "Twitter", "Instagram", "Tiktok" -> {
                // These go through the installed-app check with the App Missing fallback in
                // shareToAppIfInstalled.
                this.shareToAppIfInstalled(activity, params.shareType, params.resource)
            }
            "Facebook Stories", "Instagram Stories", "Facebook Reels" -> {
                val uri = ShareMediaHelper.getShareUri(params.resource, activity)
                // Only ActivityNotFoundException leads to the chooser; other failures end the
                // share silently, and a throwing chooser is swallowed.
                startSocialIntent(activity, params.shareType, uri).onFailure { e ->
                    runCatching {
                        if (e is ActivityNotFoundException) {
                            launchChooser(activity, uri)
                        }
                    }
                }
            }
            "Instagram Reels" -> {
                this.shareToInstagramReels(activity, params.resource)
            }
            "Facebook" -> {
                shareToFacebook(activity, ShareMediaHelper.getShareUri(params.resource, activity))
            }
            "Message" -> {
                this.shareToMessenger(activity, params.resource, params.quote)
            }

            "Save Image" -> {
                val resource = params.resource
                // The chooser opens with the URI MediaSaver returns; when saving fails nothing is
                // shown and no analytics are recorded.
                MediaSaver.saveResource(activity, resource).onSuccess { shareUri ->
                    val bitmap = if (resource is ShareContent.ImageContent) resource.bitmap else null
                    AnalyticsManager.registerAction("App - Image Saved - Succeded")
                    val savedText = activity.getString(StringRes.image_saved)
                    ActivityUtils.showSnackbar(activity, savedText, thumbnailBitmap = bitmap)
                    launchChooser(activity, shareUri)
                }
            }

            "Save Video" -> {
                val resource = params.resource
                MediaSaver.saveResource(activity, resource).onSuccess { shareUri ->
                    AnalyticsManager.registerAction("App - Video Saved - Succeded")
                    val savedText = activity.getString(StringRes.video_saved)
                    ActivityUtils.showSnackbar(activity, savedText)
                    launchChooser(activity, shareUri)
                }
            }

            "Other" -> {
                AnalyticsManager.registerAction("Share - More Touched")
                launchChooser(activity, ShareMediaHelper.getShareUri(params.resource, activity))
            }

            "Screenshoot" -> {
                // Theme is recorded as Custom while a theme is being edited, otherwise as the
                // saved theme. The Quote property carries params.quote itself, not its text.
                val theme = if (ThemeSettings.editingTheme != null) "Custom" else ThemeSettings.savedTheme
                AnalyticsManager.registerActionWithProperties(
                    "Screenshotted",
                    mapOf(
                        "Quote" to params.quote,
                        "Theme" to theme,
                        "Category" to CategoryManager.getOwnMixId(),
                        "Topics" to CategoryManager.getOwnMixIdsCsv()
                    )
                )
                launchChooser(activity, ShareMediaHelper.getShareUri(params.resource, activity))
            }
        }
    }

    /**
     * Saves through MediaSaver and returns its Result; on success a message is queued, with the
     * bitmap as thumbnail for images only. The when has no else branch, so as an expression it
     * compiles only because these two cases cover every ShareContent.
     */
    fun saveResourceAndNotify(context: Context, resource: ShareContent): Result<Uri> {
        return MediaSaver
            .saveResource(context, resource)
            .onSuccess {
                val snackbarText = when (resource) {
                    is ShareContent.ImageContent -> {
                        val bitmap = resource.bitmap
                        SnackbarValue(context.getString(StringRes.image_saved), image = bitmap)
                    }

                    is ShareContent.VideoContent -> {
                        SnackbarValue(context.getString(StringRes.video_saved))
                    }
                }
                InAppMessageManager.addMessage(snackbarText)
            }.logFailure()
    }

    // Instagram Reels needs a video, so an image resource is converted first.
    suspend fun prepareShareResource(
        context: Context,
        shareType: String,
        resource: ShareContent,
        onProgress: (isLoading: Boolean) -> Unit = {}
    ): ShareContent {
        // onProgress(true) is sent before conversion and the finally block sends false even if
        // createThumbnail throws. A failed conversion returns the original image, which
        // shareToInstagramReels then hands to the chooser.
        return if (shareType == "Instagram Reels" && resource is ShareContent.ImageContent) {
            onProgress(true)
            try {
                VideoThumbnailer
                    .createThumbnail(context, resource.bitmap)
                    .getOrNull()
                    ?.let { videoFile -> ShareContent.VideoContent(videoFile) }
                    ?: resource
            } finally {
                onProgress(false)
            }
        } else {
            resource
        }
    }

    /**
     * Facebook Messenger always gets an image; every other share type keeps the theme's media
     * kind.
     */
    fun resolveThemeType(shareType: String, themeType: MediaKind): MediaKind {
        return when (shareType) {
            "Facebook Messenger" -> MediaKind.image
            else -> themeType
        }
    }

}
