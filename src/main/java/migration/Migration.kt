/*
 * One migration step: a name used for logging, plus setup and migrate hooks that do nothing by
 * default.
 */
package migration

import android.content.Context

interface Migration {
    fun name(): String
    fun onSetup() {}
    fun migrate(context: Context) {}
}
