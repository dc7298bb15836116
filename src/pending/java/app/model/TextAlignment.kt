package app.model

import android.content.Context
import android.text.Layout
import h3.i_2
import n1.e_2

enum class TextAlignment {
    natural,
    left,
    center,
    right;

    /**
     * natural has no case of its own and maps like left in all three mappings.
     */
    fun toFontStyle(): e_2 {
        return when(this) {
            left -> e_2.a.h()
            center -> e_2.a.e()
            right -> e_2.a.f()
            else -> e_2.a.h()
        }
    }

    val iconRes: Int
        get() = when(this) {
            left -> i_2.b.f()
            center -> i_2.b.a()
            right -> i_2.b.b()
            else -> i_2.b.f()
        }

    fun toLayoutAlignment(context: Context): Layout.Alignment {
        return when(this) {
            left -> Layout.Alignment.ALIGN_NORMAL
            center -> Layout.Alignment.ALIGN_CENTER
            // NORMAL and OPPOSITE follow text direction, so left and right swap in right-to-left
            // text.
            right -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
    }
}
