/*
 * Glide app module that registers three model loaders, each producing an InputStream.
 * ThemeBackgroundLoader serves BackgroundModel, BackgroundThemeLoader serves BackgroundTheme, and
 * MediaFileLoader serves ThemeDetail. Once registered, Glide requests with these model types are
 * routed through the loaders, which in turn reuse Glide's own file, resource and URI loaders.
 */
package com.velmerel.themes.glide

import android.content.Context
import app.widgets.BackgroundModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.velmerel.model.BackgroundTheme
import app.quote.model.ThemeDetail
import java.io.InputStream

class CustomGlideAppModule : AppGlideModule() {

    /**
     * append puts each factory after any loader already registered for the same model and data
     * types.
     */
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        super.registerComponents(context, glide, registry)
        // loads the background of a theme model.
        registry.append(
            BackgroundModel::class.java,
            InputStream::class.java,
            ThemeBackgroundLoader.Factory(context)
        )
        // provides the file for the background theme model.
        registry.append(
            BackgroundTheme::class.java,
            InputStream::class.java,
            BackgroundThemeLoader.Factory(context)
        )
        // read files in theme directory
        registry.append(
            ThemeDetail::class.java,
            InputStream::class.java,
            MediaFileLoader.Factory(context)
        )
    }
}
