package com.velmerel.managers

/**
 * action is the optional callback each subtype forwards to this base; null means the message has
 * no action.
 */
sealed class SnackbarMessage(val action: (() -> Unit)?) {


    // --- 1. Các loại Snackbar Cụ thể ---

    // Snackbar chung, chỉ có Text, có thể có hoặc không có Action
    class Text(
        val title : String,
        onAction: ( () -> Unit )? = null ): SnackbarMessage(onAction)

    // Snackbar hiển thị tên Collection và nút thay đổi
    class CollectionMessage(
        val collectionName: String,
        val onChangeClick: () -> Unit ,
        onActionClick: (() -> Unit)? = null
    ): SnackbarMessage(onActionClick)

    class TextWithIconMessage(
        val iconRes: Int,
        val title: String,
        onActionClick: (() -> Unit)? = null
    ) : SnackbarMessage(onActionClick)

    /**
     * Same shape as TextWithIconMessage; badgeRes is stored as given.
     */
    class TextWithActionMessage(
        val badgeRes: Int,
        val title: String,
        onActionClick: (() -> Unit)? = null
    ) : SnackbarMessage(onActionClick) {
        /** The form that names the text [message] and the icon [iconRes]. */
        constructor(message: String, iconRes: Int) : this(iconRes, message)
    }

    /** A title with an action button, e.g. the collection a quote was just added to. */
    class Action(
        val title: String,
        onAction: (() -> Unit)? = null
    ) : SnackbarMessage(onAction)

    class WithAction(
        val title: String,
        onAction: (() -> Unit)? = null
    ) : SnackbarMessage(onAction)

    /** An error text, without an action. */
    class Error(val message: String) : SnackbarMessage(null)

}
