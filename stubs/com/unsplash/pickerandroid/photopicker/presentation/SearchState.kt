// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): the picker screen's mode.
package com.unsplash.pickerandroid.photopicker.presentation

enum class SearchState {
    IDLE,
    SEARCHING,
    PHOTO_SELECTED,
}
