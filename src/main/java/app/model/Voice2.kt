package app.model

data class Voice2(
    val id: String,
    val name: String,
    val accent: String,
    val gender: String,
    val free: Boolean
) {
    /**
     * Prints the class name as Voice, not Voice2.
     */
    override fun toString(): String =
        "Voice(id=$id, name=$name, accent=$accent, gender=$gender, free=$free)"
}
