package com.velmerel.room.content

import app.content.local.ArticleDao
import app.content.local.MediaDao
import app.content.local.ThemeDao
import p8.s_2

/**
 * Abstract, so a subclass supplies the article, media and theme DAO instances.
 */
abstract class ContentDatabase : s_2() {
    abstract fun getArticleDao(): ArticleDao
    abstract fun getMediaDao(): MediaDao
    abstract fun getThemeDao(): ThemeDao
}
