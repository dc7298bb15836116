package app.view.components

import w2.y0_2

/**
 * 文本样式配置（详情/正文/主菜单分隔/介绍）。
 */
data class TextStyles(
    val textDetailStyle: y0_2,
    val textBodyStyle: y0_2,
    val textMainMenuDividerStyle: y0_2,
    val textIntroductionStyle: y0_2
)
