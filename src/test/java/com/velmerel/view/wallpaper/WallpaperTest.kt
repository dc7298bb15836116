package com.velmerel.view.wallpaper

import android.app.Application
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.model.WallpaperLabels
import app.resources.StringRes
import com.velmerel.managers.WallpaperController
import com.velmerel.model.WallpaperType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.ConcurrentHashMap
import com.velmerel.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperTest.SetWallpapers::class])
class WallpaperTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Records which screens a wallpaper is set for (Robolectric's own shadow cannot load on SDK 35 here). */
    @Implements(WallpaperManager::class)
    class SetWallpapers {
        @Implementation
        fun setBitmap(image: Bitmap, rect: Rect?, backup: Boolean, which: Int): Int = which.also { screens.add(it) }
        companion object { val screens: MutableSet<Int> = ConcurrentHashMap.newKeySet() }
    }

    // The update worker must end before Robolectric resets Android; the saved wallpaper outlives the test.
    @After
    fun removeWallpaper() {
        waitUntil(600) { WorkManager.getInstance(app).getWorkInfosForUniqueWork("wallpaper_update_once").get().all { it.state.isFinished } }
        WallpaperController.storeWallpaper(null)
        SetWallpapers.screens.clear()
    }

    @Test
    fun theWallpaperPickedForTheHomeScreenIsSetThereOnly() {
        // The user opens Wallpaper, taps Location, picks the home screen and goes back.
        val screen = Robolectric.buildActivity(WallpaperActivity::class.java).setup().get()
        compose.onNodeWithText(app.getString(StringRes.locationTitle)).performScrollTo().performClick()
        compose.waitForIdle()
        val asked = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(WallpaperTypeActivity::class.java, asked.intent).setup().get()
        compose.onNodeWithText(WallpaperLabels.getTypeLabel(app, WallpaperType.Home)).performClick()
        compose.waitForIdle()
        picker.onBackPressedDispatcher.onBackPressed()
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The update worker the screen enqueued draws the wallpaper from the default theme and sets it.
        waitUntil(600) { SetWallpapers.screens.isNotEmpty() }
        assertEquals(setOf(WallpaperManager.FLAG_SYSTEM), SetWallpapers.screens)
    }
}
