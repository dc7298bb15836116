package app.resources

/** The texts of the screen saver screens. */
object ScreenSaverString {
    val Detect: Int get() = R.string.screen_saver_detect
    val DetailOne: Int get() = R.string.screen_saver_detail_one
    val DetailTwo: Int get() = R.string.screen_saver_detail_two
    val DetailThree: Int get() = R.string.screen_saver_detail_three
    val ActivateBtn: Int get() = R.string.screen_saver_activate_btn
}
