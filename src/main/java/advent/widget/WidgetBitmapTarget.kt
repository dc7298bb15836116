/*
 * Provides a Glide bitmap target whose ready and cleared callbacks do nothing. A subclass
 * overrides onResourceReady to use the loaded bitmap.
 */
package advent.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

abstract class WidgetBitmapTarget : CustomTarget<Bitmap>() {
  override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {}
  override fun onLoadCleared(placeholder: Drawable?) = Unit
}
