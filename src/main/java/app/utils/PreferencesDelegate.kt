/*
 * Property delegate that builds the encrypted SharedPreferences on first read and then returns the
 * same instance. The volatile field and a second check inside the lock stop concurrent first reads
 * from building two; later reads ignore the Context they are given.
 */
package app.utils

import android.content.Context
import android.content.SharedPreferences
import preferences.getEncryptedSharedPreferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PreferencesDelegate : ReadOnlyProperty<Context, SharedPreferences> {

    @Volatile
    private var preferences: SharedPreferences? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): SharedPreferences {
        return preferences ?: synchronized(lock) {
            preferences ?: getEncryptedSharedPreferences(thisRef).also { preferences = it }
        }
    }
}
