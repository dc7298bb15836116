/*
 * Holds one shortcut entry: its study mode, a title and an Int image.
 */
package app.view.components

data class ContentListShortcut(
    val kind: StudyMode,
    val title: String,
    val image: Int
)
