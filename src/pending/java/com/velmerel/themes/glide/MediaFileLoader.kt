package com.velmerel.themes.glide

import android.content.Context
import com.velmerel.managers.ThemePaths
import java.io.File
import java.io.InputStream
import la.h_2
import ra.n_2
import ra.o_2
import ra.r_2
import thememodel.ThemeDetail

/**
 * model in a theme will be loaded from its local storage directory.
 */
class MediaFileLoader(
    private val context: Context,
    private val fileLoader: n_2<File, InputStream>
) : n_2<ThemeDetail, InputStream> {

    /**
     * Video themes read from tempDir, all others from dataDir; a null directory returns null, so
     * nothing is loaded.
     */
    override fun a(
        model: ThemeDetail,
        width: Int,
        height: Int,
        options: h_2
    ): n_2.a_2<InputStream>? {
        // Theme paths are looked up by model.id on every load call.
        val fileSet = ThemePaths.loadTheme(context, model.id)
        val file =
            if (model.backgroundType == "video") fileSet.tempDir else fileSet.dataDir
        return file?.let {
            fileLoader.a(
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
    override fun b(model: ThemeDetail): Boolean = true

    class Factory(
        private val applicationContext: Context
    ) : o_2<ThemeDetail, InputStream> {
        override fun d(
            multiFactory: r_2
        ): n_2<ThemeDetail, InputStream> =
            MediaFileLoader(
                applicationContext,
                multiFactory.d(File::class.java, InputStream::class.java),
            )
    }
}
