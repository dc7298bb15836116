package theming

import android.content.Context
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.velmerel.themes.glide.MediaFileLoader
import java.io.InputStream

/** Loads a [FlexThemeRequest] through the media file loader, which reads the theme's directory. */
object FlexThemeLoader {
    class Factory(context: Context) :
        ModelLoaderFactory<FlexThemeRequest, InputStream> by MediaFileLoader.Factory(context)
}
