/*
 * Named presets that each carry an integer limit; Unlimited holds -1.
 */
package com.velmerel.managers

enum class RecordingLimit(val limit: Int) {
    Unlimited(-1),
    Small(100),
    Medium(150),
    Long(1000)
}
