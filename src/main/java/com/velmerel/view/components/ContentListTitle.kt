package com.velmerel.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.ContentListTitle

/** The title of a content list, drawn by app.view.components.ContentListTitle. */
@Composable
fun contentListTitle(text: String, modifier: Modifier = Modifier) {
    ContentListTitle(text = text, modifier = modifier)
}
