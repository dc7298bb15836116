package app.view.components

import androidx.compose.ui.text.TextStyle

/**
 * 文本样式配置（详情/正文/主菜单分隔/介绍）。
 */
data class TextStyles(
    val textDetailStyle: TextStyle,
    val textBodyStyle: TextStyle,
    val textMainMenuDividerStyle: TextStyle,
    val textIntroductionStyle: TextStyle
)
