// Stand-in for com.github.MohammedAlaaMorsi:RangeSeekBar (JitPack only, not served by the registry):
// the listener of the two-thumb seek bar, with the members the app calls.
package com.mohammedalaa.seekbar

interface OnDoubleValueSeekBarChangeListener {
    fun onValueChanged(seekBarView: DoubleValueSeekBarView?, min: Int, max: Int, isRTL: Boolean)
    fun onStartTrackingTouch(seekBarView: DoubleValueSeekBarView?, min: Int, max: Int)
    fun onStopTrackingTouch(seekBarView: DoubleValueSeekBarView?, min: Int, max: Int)
}
