package com.velmerel.view.menu.more.collections

/**
 * What the user chose in [BookmarkBottomSheet], sent back under "result" with the fragment result
 * "bookmark_bottomsheet".
 */
enum class BookmarkAction {
    ChangeCollection,
    Remove,
}
