/*
 * Holds a respelling and an IPA transcription; either may be null.
 */
package app.model

data class Transcription(
    val respelling: String?,
    val ipa: String?
)
