package app.view.components

import w2.y0_2

/**
 * 文本字段样式配置（值文本/占位文本样式）。
 */
data class TextFieldStyles(
    val textStyle: y0_2,
    val placeholderStyle: y0_2
)
