package app.utils

object AppLogger {

  var isEnabled: Boolean = true
  /**
   * Every log call fans out to all loggers here, in insertion order.
   */
  val loggers: MutableList<Logger> = mutableListOf()

  fun addLoggers(vararg appLogger: Logger): Unit {
    loggers.addAll(listOf(*appLogger))
  }

}
