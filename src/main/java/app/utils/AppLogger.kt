/*
 * Holds a global enabled flag and the list of Logger sinks that the logging functions loop over.
 */
package app.utils

object AppLogger {

  private var enabled: Boolean = true

  fun isEnabled(): Boolean = enabled

  fun setEnabled(isEnabled: Boolean) {
    enabled = isEnabled
  }
  val loggers: MutableList<Logger> = mutableListOf()

  fun addLoggers(vararg appLogger: Logger): Unit {
    loggers.addAll(listOf(*appLogger))
  }

}
