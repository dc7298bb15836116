/*
 * Checks where ShareFileManager puts share files. A share image is a .jpg, and a reel's frame and
 * video sit in one folder. The backgrounds folder exists as a directory, apart from the reels
 * folder.
 */
package com.velmerel.managers

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareFileManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun shareFilesLiveInTheirOwnFolders() {
        val image = ShareFileManager.createShareImageFile(context)
        assertTrue(image.name.endsWith(".jpg"))
        assertEquals(ShareFileManager.getReelsFrameFile(context).parentFile, ShareFileManager.getReelsVideoFile(context).parentFile)
        // The backgrounds folder already exists when it is returned.
        assertTrue(ShareFileManager.getBackgroundsDir(context).isDirectory)
        assertNotEquals(ShareFileManager.getBackgroundsDir(context), ShareFileManager.getReelsFrameFile(context).parentFile)
    }
}
