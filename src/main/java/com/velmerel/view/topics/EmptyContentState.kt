package com.velmerel.view.topics

/** The empty-list screen's content (title, text, icon, close or back) under the name its screen uses. */
typealias EmptyContentState = EmptyContent
