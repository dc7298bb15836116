package com.velmerel.view.components

/** The kind of a content list shortcut: the same enum as app.view.components.StudyMode. */
typealias ContentListShortcutKind = app.view.components.StudyMode
