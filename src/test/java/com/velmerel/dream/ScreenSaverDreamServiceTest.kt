/*
 * Starts ScreenSaverDreamService as the system does: the service is bound, then attached, then
 * DreamActivity is started. A proxy takes the place of the system's IDreamManager. The test then
 * checks that the dream's window shows an image whose content description is one of the content
 * database's English "nature" quotes. The screen saver setting is saved at the start of the test,
 * and @After clears it so later tests start with none.
 */
package com.velmerel.dream

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IRemoteCallback
import android.service.dreams.DreamActivity
import android.service.dreams.DreamService
import android.service.dreams.IDreamManager
import android.service.dreams.IDreamService
import android.view.ViewGroup
import android.widget.ImageView
import com.velmerel.RoomProvider
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.model.ScreenSaver
import com.velmerel.waitUntil
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScreenSaverDreamServiceTest {
    @After
    fun noScreenSaver() = ScreenSaverManager.saveScreenSaver(null)

    @Test
    fun theDreamShowsAQuoteOfTheScreenSaversTopicOnItsWallpaper() {
        ScreenSaverManager.saveScreenSaver(ScreenSaver(topics = listOf("nature")))
        // Android binds the dream's service and attaches it; the dream manager then starts the activity the dream
        // shows itself in (here a stand-in for the system's dream manager does).
        val intent = Intent(DreamService.SERVICE_INTERFACE)
        val dream = Robolectric.buildService(ScreenSaverDreamService::class.java, intent).create().get()
        // The proxy answers every IDreamManager call with null. Only startDreamActivity acts: it
        // builds and sets up DreamActivity from the intent passed as its first argument, which is
        // how the dream's window comes to exist.
        ReflectionHelpers.setField(dream, "mDreamManager", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDreamManager::class.java)) { _, method, args ->
            if (method.name == "startDreamActivity") Robolectric.buildActivity(DreamActivity::class.java, args[0] as Intent).setup()
            null
        })
        // Attaches the service with a new Binder token and a callback that ignores its result.
        IDreamService.Stub.asInterface(dream.onBind(intent)).attach(Binder(), false, false, object : IRemoteCallback.Stub() {
            override fun sendResult(data: Bundle?) {}
        })
        // The image is looked up again on each call, because the window and its content exist only
        // after the activity is set up; the lambda returns null until then.
        val picture = { dream.window?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ImageView }
        // Uses the default of 200 polls, about ten seconds, to wait for the image to receive a
        // drawable.
        assertTrue(waitUntil { picture()?.drawable != null })
        val shipped = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("nature"), "en").map { it.quote }
        // The content description carries the text of the quote drawn on the wallpaper.
        assertTrue("shown: ${picture()?.contentDescription}", picture()?.contentDescription in shipped)
    }
}
