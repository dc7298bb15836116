package app.update2

/**
 * Compara versiones dotted-numéricas (ej. `"5.16"`, `"5.16.1"`) componente a componente;
 * los componentes que faltan cuentan como 0.
 *
 * Los segmentos no numéricos valen 0 para que la comparación no falle.
 */
internal object VersionComparator {
    /**
     * Anchored at the start after whitespace: "5.16.1-beta" yields "5.16.1", but "v5.16" finds no
     * match.
     */
    private val VERSION_PATTERN = Regex("""^\s*(\d+(?:\.\d+)*)""")

    private fun toSegments(version: String): List<Int> = extractVersion(version)
        .split(".")
        .map { it.toIntOrNull() ?: 0 }

    fun compare(
        a: String,
        b: String,
    ): Int {
        val aParts = toSegments(a)
        val bParts = toSegments(b)
        val size = maxOf(aParts.size, bParts.size)
        for (i in 0 until size) {
            // Missing segments count as 0, so "5.16" equals "5.16.0".
            val av = aParts.getOrElse(i) { 0 }
            val bv = bParts.getOrElse(i) { 0 }
            if (av != bv) return av.compareTo(bv)
        }
        return 0
    }

    fun isAtLeast(
        current: String,
        minimum: String,
    ): Boolean = compare(current, minimum) >= 0

    fun isOlderThan(
        current: String,
        other: String,
    ): Boolean = compare(current, other) < 0

    /**
     * Devuelve el prefijo dotted puro (`\d+\.\d+...` hasta el primer no-dígito/no-punto);
     * si no lo hay, el texto recortado. */
    fun extractVersion(versionName: String): String {
        val match = VERSION_PATTERN.find(versionName)
        return match?.groupValues?.get(1) ?: versionName.trim()
    }
}
