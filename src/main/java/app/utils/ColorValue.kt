/*
 * Holds a color as a raw string, an integer, or a split RGB-plus-alpha pair, with helpers that
 * move the two alpha digits to the front or back.
 */
package app.utils

sealed class ColorValue {
    data class Hex(
        val color: String,
    ) : ColorValue() {
        // Moves the alpha of "#AARRGGBB" to the end
        fun toAlphaLast(): String {
            // Strings other than nine characters, such as "#RRGGBB", are returned unchanged;
            // "#80FF0000" becomes "#FF000080".
            if (color.length != 9) return color

            val alpha = color.substring(1, 3)
            val colorVal = color.substring(3, color.length)

            return "#$colorVal$alpha"
        }
    }

    data class Computed(
        val color: Int,
    ) : ColorValue()

    data class Serialized(
        val color: String,
        val alpha: String,
    ) : ColorValue() {
        /**
         * Puts alpha after the leading character: ("#FF0000", "80") gives "#80FF0000".
         */
        fun toAlphaFirst(): String {
            val hash = color.substring(0, 1)
            val colorValue = color.substring(1, color.length)
            return hash + alpha + colorValue
        }

        fun toAlphaLast(): String {
            return color + alpha
        }
    }

    /**
     * Empty, but lets extensions such as defaultWhite be called on ColorValue itself.
     */
    companion object
}
