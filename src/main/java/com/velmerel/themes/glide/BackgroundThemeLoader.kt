/*
 * Glide model loader that turns a BackgroundTheme into an InputStream. BackgroundProvider resolves
 * the theme to a file, a resource id or a remote URL, and the matching Glide loader does the
 * actual fetching. The Factory creates the provider from the application context and gets the
 * three delegate loaders from MultiModelLoaderFactory, so whatever loaders are registered for
 * File, Integer and Uri serve these requests. buildLoadData returns the delegate's LoadData, or
 * null when the theme cannot be resolved.
 */
package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import android.util.Log
import app.background.BackgroundProvider
import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme
import java.io.File
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class BackgroundThemeLoader(
    private val backgroundMediator: BackgroundProvider,
    private val fileLoader: ModelLoader<File, InputStream>,
    private val resourceLoader: ModelLoader<Int, InputStream>,
    private val urlLoader: ModelLoader<Uri, InputStream>
) : ModelLoader<BackgroundTheme, InputStream> {

    override fun buildLoadData(
        model: BackgroundTheme,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Resolution runs on every buildLoadData call, so the chosen source reflects the
        // provider's state at load time.
        val backgroundResult = backgroundMediator.resolve(model)
        Log.d(
            "BackgroundThemeLoader",
            "buildLoadData: $backgroundResult"
        )
        // This when is an expression with no else branch, so a new BackgroundResult kind will not
        // compile until it gets a branch here.
        return when (backgroundResult) {
            is BackgroundResult.FileResult -> fileLoader.buildLoadData(
                backgroundResult.file,
                width,
                height,
                options
            )

            is BackgroundResult.ResourceResult -> resourceLoader.buildLoadData(
                backgroundResult.resource,
                width,
                height,
                options
            )

            is BackgroundResult.RemoteResult -> urlLoader.buildLoadData(
                Uri.parse(backgroundResult.url),
                width,
                height,
                options
            )

            // Returning null tells Glide this loader has no data for the model.
            BackgroundResult.Unresolved -> null
        }
    }

    /**
     * Every BackgroundTheme is accepted here; unresolvable themes are filtered later in
     * buildLoadData by returning null.
     */
    override fun handles(model: BackgroundTheme): Boolean = true

    class Factory(
        private val applicationContext: Context
    ) : ModelLoaderFactory<BackgroundTheme, InputStream> {
        // Nothing is cached by this factory, so there is nothing to release.
        override fun teardown() {}

        override fun build(
            multiFactory: MultiModelLoaderFactory
        ): ModelLoader<BackgroundTheme, InputStream> {
            // A new provider is created for each loader Glide builds.
            val backgroundResolver: BackgroundProvider =
                BackgroundProvider.createProvider(applicationContext)
            val fileLoader: ModelLoader<File, InputStream> =
                multiFactory.build(File::class.java, InputStream::class.java)
            // javaObjectType gives java.lang.Integer, the boxed type Glide's resource-id loaders
            // are registered for; the primitive int class would match none of them.
            val resourceLoader: ModelLoader<Int, InputStream> =
                multiFactory.build(Int::class.javaObjectType, InputStream::class.java)
            val urlLoader: ModelLoader<Uri, InputStream> =
                multiFactory.build(Uri::class.java, InputStream::class.java)
            return BackgroundThemeLoader(
                backgroundResolver,
                fileLoader,
                resourceLoader,
                urlLoader
            )
        }
    }

    companion object
}
