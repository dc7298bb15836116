// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): the picker's title while photos are selected.
package com.unsplash.pickerandroid.photopicker.presentation

import com.velmerel.facts.R

object SelectionStrings {
    val onePhotoSelected: Int get() = R.string.unsplash_one_photo_selected
    val photosSelected: Int get() = R.string.unsplash_photos_selected
}
