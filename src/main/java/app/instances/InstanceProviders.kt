package app.instances

import app.lanbetec.DayStatus
import app.themes2.AssetsThemesDatasource

/**
 * The receiver is not used; this only returns DayStatus.empty().
 */
fun AssetsThemesDatasource.newInstance(): DayStatus {
    return DayStatus.empty()
}
