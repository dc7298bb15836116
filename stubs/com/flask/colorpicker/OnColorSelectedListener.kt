// Stand-in for com.github.QuadFlask:colorpicker (JitPack only, not served by the registry):
// called with the colour the user picked on a ColorPickerView.
package com.flask.colorpicker

fun interface OnColorSelectedListener {
    fun onColorSelected(selectedColor: Int)
}
