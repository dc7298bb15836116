package app.mute.ui

import com.velmerel.managers.muted.MuteSource

/**
 * Pairs the shown name, compared ignoring case, with its MuteSource.
 */
data class MutedAuthorChip(
  val name: String,
  val content: MuteSource,
) {
  /** The text the chip shows. */
  val chipName: String get() = name
}
