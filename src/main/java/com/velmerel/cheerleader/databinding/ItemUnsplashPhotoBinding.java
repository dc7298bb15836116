/*
 * Wraps the item_unsplash_photo layout so callers reach its five child views through typed final
 * fields instead of repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each child under that root and stops at the first absent one, throwing
 * with that view's resource name; otherwise it builds the binding around a ConstraintLayout root.
 * A binding never changes once built.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.unsplash.pickerandroid.photopicker.presentation.AspectRatioImageView;

public final class ItemUnsplashPhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View guideline;

    @NonNull
    public final ImageView itemUnsplashPhotoCheckedImageView;

    /**
     * Typed as AspectRatioImageView, so the view carrying this id must be of that class, or the
     * assignment from findViewById in bind fails with a ClassCastException.
     */
    @NonNull
    public final AspectRatioImageView itemUnsplashPhotoImageView;

    @NonNull
    public final View itemUnsplashPhotoOverlay;

    @NonNull
    public final TextView itemUnsplashPhotoTextView;

    private ItemUnsplashPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull View guideline,
            @NonNull ImageView itemUnsplashPhotoCheckedImageView,
            @NonNull AspectRatioImageView itemUnsplashPhotoImageView,
            @NonNull View itemUnsplashPhotoOverlay, @NonNull TextView itemUnsplashPhotoTextView) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.itemUnsplashPhotoCheckedImageView = itemUnsplashPhotoCheckedImageView;
        this.itemUnsplashPhotoImageView = itemUnsplashPhotoImageView;
        this.itemUnsplashPhotoOverlay = itemUnsplashPhotoOverlay;
        this.itemUnsplashPhotoTextView = itemUnsplashPhotoTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUnsplashPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params derived from a parent and is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUnsplashPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attachment is left false here and done below, so the view is added at most once.
        View root = inflater.inflate(R.layout.item_unsplash_photo, parent, false);
        // When attachToParent is true the parent must be non-null, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUnsplashPhotoBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // Every failed check breaks out of this labeled block, skipping the return and falling to
        // the throw below with id still holding the lookup that failed.
        missingId: {
            id = R.id.guideline;
            View guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.item_unsplash_photo_checked_image_view;
            ImageView itemUnsplashPhotoCheckedImageView = rootView.findViewById(id);
            if (itemUnsplashPhotoCheckedImageView == null) {
                break missingId;
            }

            id = R.id.item_unsplash_photo_image_view;
            AspectRatioImageView itemUnsplashPhotoImageView = rootView.findViewById(id);
            if (itemUnsplashPhotoImageView == null) {
                break missingId;
            }

            id = R.id.item_unsplash_photo_overlay;
            View itemUnsplashPhotoOverlay = rootView.findViewById(id);
            if (itemUnsplashPhotoOverlay == null) {
                break missingId;
            }

            id = R.id.item_unsplash_photo_text_view;
            TextView itemUnsplashPhotoTextView = rootView.findViewById(id);
            if (itemUnsplashPhotoTextView == null) {
                break missingId;
            }

            // Casting requires the layout's root to be a ConstraintLayout; any other root type
            // ends in a ClassCastException rather than the missing-view message.
            return new ItemUnsplashPhotoBinding((ConstraintLayout) rootView, guideline,
                    itemUnsplashPhotoCheckedImageView, itemUnsplashPhotoImageView,
                    itemUnsplashPhotoOverlay, itemUnsplashPhotoTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
