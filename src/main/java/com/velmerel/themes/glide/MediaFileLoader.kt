package com.velmerel.themes.glide

import android.content.Context
import com.velmerel.managers.ThemePaths
import java.io.File
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.quote.model.ThemeDetail

/**
 * model in a theme will be loaded from its local storage directory.
 */
class MediaFileLoader(
    private val context: Context,
    private val fileLoader: ModelLoader<File, InputStream>
) : ModelLoader<ThemeDetail, InputStream> {

    /**
     * Video themes read their frame image, all others their main image; a missing file returns
     * null, so nothing is loaded.
     */
    override fun buildLoadData(
        model: ThemeDetail,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Theme paths are looked up by model.id on every load call.
        val fileSet = ThemePaths.loadTheme(context, model.id)
        val file =
            if (model.backgroundType == "video") fileSet.frame else fileSet.main
        return file?.let {
            fileLoader.buildLoadData(
                it,
                width,
                height,
                options
            )
        }
    }

    /**
     * Every ThemeDetail is accepted; a theme without a directory is handled by the null result
     * above.
     */
    override fun handles(model: ThemeDetail): Boolean = true

    class Factory(
        private val applicationContext: Context
    ) : ModelLoaderFactory<ThemeDetail, InputStream> {
        // Nothing is cached by this factory, so there is nothing to release.
        override fun teardown() {}

        override fun build(
            multiFactory: MultiModelLoaderFactory
        ): ModelLoader<ThemeDetail, InputStream> =
            MediaFileLoader(
                applicationContext,
                multiFactory.build(File::class.java, InputStream::class.java),
            )
    }
}
