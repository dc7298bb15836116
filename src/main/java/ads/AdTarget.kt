package ads

/**
 * What a reward ad unlocks. [placement] is the origin reported with the ad's analytics events.
 */
enum class AdTarget(val placement: String) {
    Theme("Theme"),
    Category("Category"),
    AppIcon("App Icon"),
    SaveImage("Save Image"),
}
