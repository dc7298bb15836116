package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import android.util.Log
import app.background.BackgroundProvider
import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme
import java.io.File
import java.io.InputStream
import la.h_2
import ra.n_2
import ra.o_2
import ra.r_2

/**
 * Dispatches on what the provider resolves a BackgroundTheme to: a file, a resource id or a URL
 * each go to the matching loader built by the factory.
 */
class BackgroundThemeLoader(
    private val backgroundMediator: BackgroundProvider,
    private val fileLoader: n_2<File, InputStream>,
    private val resourceLoader: n_2<Int, InputStream>,
    private val urlLoader: n_2<Uri, InputStream>
) : n_2<BackgroundTheme, InputStream> {

    override fun a(
        model: BackgroundTheme,
        width: Int,
        height: Int,
        options: h_2
    ): n_2.a_2<InputStream>? {
        val backgroundResult = backgroundMediator.resolve(model)
        Log.d(
            "BackgroundThemeLoader",
            "buildLoadData: $backgroundResult"
        )
        // Uri.parse does not validate the string, so a malformed URL fails later in the URL
        // loader. Empty returns null, so no load is started for that theme.
        return when (backgroundResult) {
            is BackgroundResult.File -> fileLoader.a(
                backgroundResult.file,
                width,
                height,
                options
            )

            is BackgroundResult.Resource -> resourceLoader.a(
                backgroundResult.resource,
                width,
                height,
                options
            )

            is BackgroundResult.Url -> urlLoader.a(
                Uri.parse(backgroundResult.url),
                width,
                height,
                options
            )

            BackgroundResult.Empty -> null
        }
    }

    /**
     * Every BackgroundTheme is accepted here; which source applies is decided only when it is
     * resolved.
     */
    override fun b(model: BackgroundTheme): Boolean = true

    class Factory(
        private val applicationContext: Context
    ) : o_2<BackgroundTheme, InputStream> {
        override fun d(
            multiFactory: r_2
        ): n_2<BackgroundTheme, InputStream> {
            // A new provider is created on each call, from the stored application context.
            val backgroundResolver: BackgroundProvider =
                BackgroundProvider.FACTORY.create(applicationContext)
            val fileLoader: n_2<File, InputStream> =
                multiFactory.d(File::class.java, InputStream::class.java)
            val resourceLoader: n_2<Int, InputStream> =
                multiFactory.d(Int::class.java, InputStream::class.java)
            val urlLoader: n_2<Uri, InputStream> =
                multiFactory.d(Uri::class.java, InputStream::class.java)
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
