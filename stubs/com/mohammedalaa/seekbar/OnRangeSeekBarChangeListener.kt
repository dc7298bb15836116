// Stand-in for com.github.MohammedAlaaMorsi:RangeSeekBar (JitPack only, not served by the registry):
// the listener of the single-value seek bar, with the members the app calls.
package com.mohammedalaa.seekbar

interface OnRangeSeekBarChangeListener {
    fun onProgressChanged(rangeSeekBarView: RangeSeekBarView?, progress: Int, isRTL: Boolean)
    fun onStartTrackingTouch(rangeSeekBarView: RangeSeekBarView?, progress: Int)
    fun onStopTrackingTouch(rangeSeekBarView: RangeSeekBarView?, progress: Int)
}
