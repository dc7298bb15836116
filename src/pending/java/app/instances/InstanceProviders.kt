package app.instances

/**
 * The receiver is not used; this only returns DayStatus.getInstance().
 */
fun AssetsThemesDatasource.newInstance(): DayStatus {
    return DayStatus.getInstance()
}
