/*
 * Gives Compose the scene image, starting from any bitmap already cached, then loading it and
 * updating the value; a change of scene restarts the load, and a null scene gives null.
 */
package advent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberAdventImage(scene: String?): ImageBitmap? {
    val context = LocalContext.current.applicationContext
    val cachedValue = AdventImageCache.getCachedImage(scene)

    return produceState(initialValue = cachedValue, key1 = scene) {
        value = scene?.let { currentScene ->
            AdventImageCache.loadImage(context, currentScene)
        }
    }.value
}
