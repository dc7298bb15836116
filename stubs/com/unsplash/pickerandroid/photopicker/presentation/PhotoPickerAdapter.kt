// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): the photo grid. A tap selects (toggles in multiple mode), a long press shows the photo,
// a tap on the author's name opens the author.
package com.unsplash.pickerandroid.photopicker.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.unsplash.pickerandroid.photopicker.data.Photo
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import com.velmerel.cheerleader.databinding.ItemUnsplashPhotoBinding

class PhotoPickerAdapter(
    private val isMultipleSelection: Boolean,
    private val onEvent: (PickerEvent) -> Unit,
) : PagingDataAdapter<Photo, PhotoPickerAdapter.PhotoViewHolder>(PhotoDiff) {

    sealed interface PickerEvent {
        class PhotoClicked(val imageView: ImageView, val photoUrl: String) : PickerEvent
        class SelectionChanged(val count: Int) : PickerEvent
        class AuthorClicked(val authorUsername: String) : PickerEvent
    }

    /** Selected photos in the order they were picked, kept by id across pages. */
    private val selected = LinkedHashMap<String, UnsplashPhoto>()

    fun selectedPhotos(): List<UnsplashPhoto> = selected.values.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(ItemUnsplashPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = getItem(position) ?: return
        with(holder.binding) {
            itemUnsplashPhotoImageView.setAspectRatio(photo.width, photo.height)
            Glide.with(itemUnsplashPhotoImageView).load(photo.urls.small).into(itemUnsplashPhotoImageView)
            itemUnsplashPhotoTextView.text = photo.user?.name ?: photo.user?.username.orEmpty()
            val isSelected = selected.containsKey(photo.id)
            itemUnsplashPhotoCheckedImageView.visibility = if (isSelected) View.VISIBLE else View.GONE
            itemUnsplashPhotoOverlay.visibility = if (isSelected) View.VISIBLE else View.GONE

            root.setOnClickListener { toggle(photo, holder.bindingAdapterPosition) }
            root.setOnLongClickListener {
                onEvent(PickerEvent.PhotoClicked(itemUnsplashPhotoImageView, photo.urls.regular ?: photo.urls.small))
                true
            }
            itemUnsplashPhotoTextView.setOnClickListener {
                photo.user?.username?.let { onEvent(PickerEvent.AuthorClicked(it)) }
            }
        }
    }

    private fun toggle(photo: UnsplashPhoto, position: Int) {
        if (selected.remove(photo.id) == null) {
            if (!isMultipleSelection) selected.clear()
            selected[photo.id] = photo
        }
        if (isMultipleSelection) notifyItemChanged(position) else notifyDataSetChanged()
        onEvent(PickerEvent.SelectionChanged(selected.size))
    }

    class PhotoViewHolder(val binding: ItemUnsplashPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    private object PhotoDiff : DiffUtil.ItemCallback<Photo>() {
        override fun areItemsTheSame(oldItem: Photo, newItem: Photo) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Photo, newItem: Photo) = oldItem == newItem
    }
}
