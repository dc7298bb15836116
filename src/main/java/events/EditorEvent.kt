package events

import com.velmerel.managers.Analytics

/** The theme editor's choices that are tracked as one "Theme Editor Option" event. */
enum class EditorEvent(val option: String) {
    BackgroundUnsplash("Background Unsplash"),
    BackgroundColor("Background Color Picker"),
    Color("Text Color Picker"),
    ShadowColor("Shadow Color Picker"),
    Font("Font Picker"),
    FontList("Font List"),
}

/** Tracks a theme editor choice, named in the event's "Option" parameter. */
fun Analytics.trackEditorEvent(event: EditorEvent) =
    logEvent("Theme Editor Option", "Option" to event.option)
