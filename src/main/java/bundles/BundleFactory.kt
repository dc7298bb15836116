package bundles

import android.os.Bundle

/**
 * Creates the empty [Bundle]s the app fills with its extras.
 */
object BundleFactory {
    fun create(): Bundle = Bundle()
}
