package app.attribution

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson set-up of the attribution requests, responses and queued payloads. */
internal object AttributionJson {
    private val gson: Gson by lazy { GsonBuilder().create() }

    /** For storing and reading back queued requests. */
    fun json(): Gson = gson

    /** For the Retrofit converter of the attribution backend. */
    fun parser(): Gson = gson
}
