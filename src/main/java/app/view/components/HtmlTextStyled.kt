package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** [text] parsed as HTML and drawn in [textColor] with [style]. */
@Composable
fun htmlText(text: String, textColor: Color, style: TextStyle, modifier: Modifier = Modifier) =
    HtmlText(text = text, modifier = modifier, textStyle = style, textColor = textColor)
