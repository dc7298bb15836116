package com.velmerel.themes.model

import app.model.MediaKind
import app.quote.model.ThemeDetail
import app.quote.model.toBackgroundType

/** What the theme's background is (image, video or transparent), which decides how a share renders. */
fun ThemeDetail.mediaKind(): MediaKind = toBackgroundType
