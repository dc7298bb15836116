/*
 * Selectable screen-saver refresh intervals, from fifteen seconds up to five minutes.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
enum class ScreenSaverRefreshTime {
  FifteenSeconds,
  ThirtySeconds,
  OneMinute,
  TwoMinutes,
  FiveMinutes,
}
