package app.voice.quote

/**
 * Progress of getting a quote's voice, as emitted by the voice flows: [Loading] while the voice is
 * resolved, then [Success] when it plays, or [Error] when no voice could be had. Collectors that
 * only care whether a voice is there match [Ready] (the voice plays) or [Unavailable] (it does
 * not, so they can fall back, e.g. to text-to-speech).
 */
sealed interface ResultState {
    data object Loading : ResultState

    sealed interface Ready : ResultState

    sealed interface Unavailable : ResultState

    data object Success : Ready

    data object Error : Unavailable
}
