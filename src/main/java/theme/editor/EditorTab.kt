package theme.editor

/**
 * The tabs of the theme editor: the background image, or the text drawn over it.
 */
enum class EditorTab {
    Image,
    Text,
}
