/*
 * Registers with Glide a loader that turns FlexThemeRequest models into InputStream data, so image
 * loads given such a request go through FlexThemeLoader.Factory built with this context.
 */
package com.velmerel.themes

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import theming.FlexThemeLoader
import theming.FlexThemeRequest
import java.io.InputStream

class CustomGlideAppModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        registry.append(FlexThemeRequest::class.java,
            InputStream::class.java,
            FlexThemeLoader.Factory(context))
    }
}
