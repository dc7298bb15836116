package app.collection.batchpicker

/** What can be done with the quotes selected in a content list. */
enum class ContentSelectionAction {
    MoveTo,
    AddTo,
    Remove,
}
