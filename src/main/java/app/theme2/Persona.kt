package app.theme2

/**
 * A look the user picks on the skins screens. Each persona names the skin it applies
 * (`assets/skins/<skin>.json`); the minimalist persona applies none, so the compiled theme shows.
 */
enum class Persona(val id: String, private val skin: String?) {
    /** The app's own theme without a skin. Default. */
    MINIMALIST("minimalist", null);

    /** The skin name to hand to [SkinManager.setSkin]; null clears the skin. */
    fun toSkin(): String? = skin

    companion object {
        /**
         * The persona whose id or skin name is [id]; an unknown or missing name falls back to
         * [MINIMALIST].
         */
        fun fromId(id: String?): Persona =
            entries.find { it.id == id || (it.skin != null && it.skin == id) } ?: MINIMALIST

        /** Same lookup as [fromId], for callers holding the stored skin name. */
        fun fromName(name: String?): Persona = fromId(name)
    }
}
