package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import app.background.BackgroundProvider
import backgroundmodel.BackgroundModel
import java.io.File
import java.io.InputStream
import la.h_2
import ra.n_2
import ra.o_2
import ra.r_2

/**
 * Registered for BackgroundModel in CustomGlideAppModule; it holds the same four collaborators as
 * BackgroundThemeLoader.
 */
class ThemeBackgroundLoader(
    private val backgroundMediator: BackgroundProvider,
    private val fileLoader: n_2<File, InputStream>,
    private val resourceLoader: n_2<Int, InputStream>,
    private val urlLoader: n_2<Uri, InputStream>
) : n_2<BackgroundModel, InputStream> {

    override fun a(
        model: BackgroundModel,
        width: Int,
        height: Int,
        options: h_2
    ): n_2.a_2<InputStream> {
        throw NullPointerException()
    }

    /**
     * Every BackgroundModel is reported as handled.
     */
    override fun b(model: BackgroundModel): Boolean = true

    /**
     * Builds the provider and the File, Int and Uri loaders the same way as
     * BackgroundThemeLoader.Factory, then passes them to the constructor.
     */
    class Factory(
        private val applicationContext: Context
    ) : o_2<BackgroundModel, InputStream> {
        override fun d(
            multiFactory: r_2
        ): n_2<BackgroundModel, InputStream> {
            val backgroundResolver: BackgroundProvider =
                BackgroundProvider.FACTORY.create(applicationContext)
            val fileLoader: n_2<File, InputStream> =
                multiFactory.d(File::class.java, InputStream::class.java)
            val resourceLoader: n_2<Int, InputStream> =
                multiFactory.d(Int::class.java, InputStream::class.java)
            val urlLoader: n_2<Uri, InputStream> =
                multiFactory.d(Uri::class.java, InputStream::class.java)
            return ThemeBackgroundLoader(
                backgroundResolver,
                fileLoader,
                resourceLoader,
                urlLoader
            )
        }
    }
}
