package textstyle

import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

/**
 * The image URLs of a picked Unsplash photo, the size best suited to a full-screen background
 * first (regular, then the larger and the smaller ones); sizes the photo lacks are left out.
 */
fun unsplashPhotoUrls(photo: UnsplashPhoto): List<String> = with(photo.urls) {
    listOfNotNull(regular, full, large, medium, small)
}
