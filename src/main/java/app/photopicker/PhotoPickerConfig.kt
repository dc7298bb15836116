package app.photopicker

/**
 * Settings of the Unsplash photo picker.
 */
object PhotoPickerConfig {
    /**
     * Unsplash access key sent as client_id. No key ships with the sources, so it is empty and
     * Unsplash refuses the requests; the picker then shows its error state.
     */
    const val clientId: String = ""

    /** Photos per page; Unsplash serves at most 30 per request. */
    const val pageSize: Int = 30
}
