package pg

import com.velmerel.model.Theme

/** What a row of a theme section reports. */
sealed interface ThemeEvent {
    /** The theme tapped, its position in the section and the section's size. */
    class Selected(val theme: Theme, val position: Int, val sectionSize: Int) : ThemeEvent
}
