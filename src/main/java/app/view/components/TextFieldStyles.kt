package app.view.components

import androidx.compose.ui.text.TextStyle

/**
 * 文本字段样式配置（值文本/占位文本样式）。
 */
data class TextFieldStyles(
    val textStyle: TextStyle,
    val placeholderStyle: TextStyle
)
