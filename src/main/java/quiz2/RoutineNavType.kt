package quiz2

import android.net.Uri
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavType
import app.json.getDefaultJsonFormat
import com.velmerel.model.Routine

/**
 * The navigation argument of [RoutineTimeNavigation]: a whole routine, as URI-encoded JSON in the
 * route (navigation decodes it before parseValue) and as a Serializable in the arguments bundle,
 * where the screen's saved state reads it.
 */
fun routineNavType(): NavType<Routine> = object : NavType<Routine>(isNullableAllowed = false) {

    override fun get(bundle: Bundle, key: String): Routine? =
        BundleCompat.getSerializable(bundle, key, Routine::class.java)

    override fun parseValue(value: String): Routine =
        getDefaultJsonFormat().decodeFromString(Routine.serializer(), value)

    override fun serializeAsValue(value: Routine): String =
        Uri.encode(getDefaultJsonFormat().encodeToString(Routine.serializer(), value))

    override fun put(bundle: Bundle, key: String, value: Routine) {
        bundle.putSerializable(key, value)
    }
}
