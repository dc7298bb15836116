package app.session

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import app.json.JsonConfig
import quiz2.QuizSession

/**
 * A navigation argument holding a whole quiz session: it travels as Gson JSON, in the route
 * (URI encoded) and in the arguments bundle.
 */
fun quizSessionNavType(): NavType<QuizSession> = object : NavType<QuizSession>(isNullableAllowed = false) {

    override fun get(bundle: Bundle, key: String): QuizSession? =
        bundle.getString(key)?.let { JsonConfig.getDefaultGson().fromJson(it, QuizSession::class.java) }

    override fun parseValue(value: String): QuizSession =
        JsonConfig.getDefaultGson().fromJson(Uri.decode(value), QuizSession::class.java)

    override fun serializeAsValue(value: QuizSession): String =
        Uri.encode(JsonConfig.getDefaultGson().toJson(value))

    override fun put(bundle: Bundle, key: String, value: QuizSession) {
        bundle.putString(key, JsonConfig.getDefaultGson().toJson(value))
    }
}
