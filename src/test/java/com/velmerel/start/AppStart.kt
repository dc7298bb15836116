package com.velmerel.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.content.server.ThemesContentServer
import com.velmerel.settle
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would: the Application from the manifest, then the launcher activity (or the activity
 * named by -Dstart.activity, or the deep link -Dstart.link), following each activity it starts (at most
 * -Dstart.screens). Each screen is written to target/screens/NN-Name.png and its texts are printed.
 * A screen that waits for the user is tapped on, as a user would: -Dstart.taps=a|b|... names the texts tapped in turn
 * (the first clickable node showing that text, or holding a child that shows it) until the screen starts another.
 * The screens are drawn in Robolectric's NATIVE graphics mode, with the system fonts that the build unpacks into
 * target/test-classes/fonts.
 * -Dstart.content=<folder> starts the content server's stand-in (stubs/app/content/server) with that folder's theme
 * zips on a free local port and points the app's content URL (content.url) at it.
 * Not a test: run it with `mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.activity=...]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("[start] application ${app.javaClass.name}")
        System.getProperty("start.content")?.takeIf { it.isNotBlank() }?.let {
            System.setProperty("content.url", ThemesContentServer(File(it), 0).url())
        }
        val first = System.getProperty("start.link")?.takeIf { it.isNotBlank() }?.let {
            Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(app.packageName)
        } ?: System.getProperty("start.activity")?.takeIf { it.isNotBlank() }?.let {
            Intent().setClassName(app, it)
        } ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (first == null) {
            println("[start] no MAIN/LAUNCHER activity in the manifest")
            return
        }
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screens").apply { mkdirs() }
        var intent: Intent? = first
        val limit = (System.getProperty("start.screens") ?: "4").toInt()
        var n = 0
        while (intent != null && n < limit) {
            val resolved = app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?: error("no activity for $intent")
            intent.setClassName(resolved.packageName, resolved.name)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(resolved.name) as Class<Activity>
            println("[start] screen ${++n}: ${type.name}")
            val controller = Robolectric.buildActivity(type, intent).setup()
            val activity = controller.get()
            settle(20)
            var shown = shadowOf(activity).nextStartedActivity
            for (label in (System.getProperty("start.taps") ?: "").split("|").filter { it.isNotBlank() }) {
                if (shown != null) break
                val owner = allRoots(activity.window.decorView).firstOrNull() ?: break
                val node = owner.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { n ->
                    n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(label) } &&
                        n.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null
                } ?: owner.semanticsOwner.getAllSemanticsNodes(false).firstOrNull { n ->
                    n.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null &&
                        n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(label) } }
                }
                println("[start] tap '$label': ${if (node == null) "not found" else "tapped"}")
                node?.config?.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick)?.action?.invoke()
                settle(20)
                texts(activity.window.decorView).distinct().forEach { println("[start]   text: $it") }
                shown = shadowOf(activity).nextStartedActivity
            }
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2220)
            settle(20) // laid out at a phone's size, pagers and lists place their items
            val png = File(dir, "%02d-%s.png".format(n, type.simpleName))
            runCatching {
                val bitmap = drawWindow(activity)
                FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.onSuccess { println("[start] wrote $png") }.onFailure { println("[start] not drawn: $it") }
            texts(root).distinct().forEach { println("[start]   text: $it") }
            intent = shown ?: shadowOf(app).nextStartedActivity
            if (intent != null && activity.isFinishing) println("[start] ${type.simpleName} finished, next: ${intent.component ?: intent}")
        }
    }

    companion object {
        /**
         * The activity's window (laid out at 1080×2220) drawn as a device draws it, through its hardware renderer
         * (PixelCopy): on a software canvas the home's blurred tab bar (Haze) takes its RenderScript path, whose
         * surfaces this host does not have.
         */
        fun drawWindow(activity: Activity): Bitmap {
            val bitmap = Bitmap.createBitmap(1080, 2220, Bitmap.Config.ARGB_8888)
            var copied: Int? = null
            PixelCopy.request(activity.window, bitmap, { copied = it }, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            check(copied == PixelCopy.SUCCESS) { "PixelCopy result $copied" }
            return bitmap
        }
    }

    private fun allRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { allRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when {
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
        view is TextView && view.isShown -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
