package whatsnew

/** The features announced in a "what's new" sheet; [key] is the preference that records it was shown. */
enum class WhatsNewFeature(override val key: String) : WhatsNewType {
    NewLanguages("whats_new_bible"),
    Wallpapers("whats_new_wallpapers"),
}
