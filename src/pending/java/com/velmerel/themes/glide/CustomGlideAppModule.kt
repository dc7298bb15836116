package com.velmerel.themes.glide

import android.content.Context
import backgroundmodel.BackgroundModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.velmerel.model.BackgroundTheme
import thememodel.ThemeDetail
import java.io.InputStream

/**
 * Lets Glide load BackgroundModel, BackgroundTheme and ThemeDetail straight to an InputStream,
 * each through its own factory. Each factory keeps the given context for as long as it lives.
 */
class CustomGlideAppModule : bb.a_2() {

    override fun a(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        super.a(context, glide, registry)
        // loads the background of a theme model.
        registry.b(
            BackgroundModel::class.java,
            InputStream::class.java,
            ThemeBackgroundLoader.Factory(context)
        )
        // provides the file for the background theme model.
        registry.b(
            BackgroundTheme::class.java,
            InputStream::class.java,
            BackgroundThemeLoader.Factory(context)
        )
        // read files in theme directory
        registry.b(
            ThemeDetail::class.java,
            InputStream::class.java,
            MediaFileLoader.Factory(context)
        )
    }
}
