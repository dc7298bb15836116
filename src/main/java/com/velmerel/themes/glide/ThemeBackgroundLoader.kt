/*
 * Glide model loader declared for BackgroundModel. Its Factory creates a BackgroundProvider from
 * the application context and gets file, Integer resource-id and Uri loaders from
 * MultiModelLoaderFactory, then passes all four to the constructor. handles accepts every
 * BackgroundModel, so Glide sends all such requests here.
 */
package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import app.background.BackgroundProvider
import app.widgets.BackgroundModel
import java.io.File
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class ThemeBackgroundLoader(
    private val backgroundMediator: BackgroundProvider,
    private val fileLoader: ModelLoader<File, InputStream>,
    private val resourceLoader: ModelLoader<Int, InputStream>,
    private val urlLoader: ModelLoader<Uri, InputStream>
) : ModelLoader<BackgroundModel, InputStream> {

    override fun buildLoadData(
        model: BackgroundModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        throw NullPointerException()
    }

    override fun handles(model: BackgroundModel): Boolean = true

    class Factory(
        private val applicationContext: Context
    ) : ModelLoaderFactory<BackgroundModel, InputStream> {
        // Nothing is cached by this factory, so there is nothing to release.
        override fun teardown() {}

        override fun build(
            multiFactory: MultiModelLoaderFactory
        ): ModelLoader<BackgroundModel, InputStream> {
            val backgroundResolver: BackgroundProvider =
                BackgroundProvider.createProvider(applicationContext)
            val fileLoader: ModelLoader<File, InputStream> =
                multiFactory.build(File::class.java, InputStream::class.java)
            // javaObjectType selects java.lang.Integer, the boxed type Glide registers resource-id
            // loaders under.
            val resourceLoader: ModelLoader<Int, InputStream> =
                multiFactory.build(Int::class.javaObjectType, InputStream::class.java)
            val urlLoader: ModelLoader<Uri, InputStream> =
                multiFactory.build(Uri::class.java, InputStream::class.java)
            return ThemeBackgroundLoader(
                backgroundResolver,
                fileLoader,
                resourceLoader,
                urlLoader
            )
        }
    }
}
