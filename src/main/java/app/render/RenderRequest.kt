package app.render

import android.util.Size
import app.canvas.QuotePlacement
import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

/** Datos de entrada comunes para cualquier renderer. */
class RenderRequest(
    val size: Size,
    val quote: UserQuote,
    val theme: ThemeDetail,
    val showWatermark: Boolean,
    val watermark: QuotePlacement? = null,
)
