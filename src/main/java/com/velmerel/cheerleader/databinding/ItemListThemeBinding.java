/*
 * Exposes the views of a theme list card: a CardView root holding lock, selected and background
 * ImageViews and a text view. Callers inflate the card or pass an existing root to bind. bind
 * casts the root, then searches for the four children in a fixed order. Every ID and the layout
 * come from the same R class. The first absent child aborts binding with an exception naming its
 * ID.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemListThemeBinding implements ViewBinding {
    private final CardView rootView;
    /**
     * Same object as rootView; bind casts the root once and passes it for both.
     */
    public final CardView cardTheme;
    public final ImageView imgLock;
    public final ImageView imgSelected;
    public final ImageView ivBackground;
    public final AppCompatTextView txtText;

    private ItemListThemeBinding(
            CardView rootView,
            CardView cardTheme,
            ImageView imgLock,
            ImageView imgSelected,
            ImageView ivBackground,
            AppCompatTextView txtText
    ) {
        this.rootView = rootView;
        this.cardTheme = cardTheme;
        this.imgLock = imgLock;
        this.imgSelected = imgSelected;
        this.ivBackground = ivBackground;
        this.txtText = txtText;
    }

    @Override
    public CardView getRoot() {
        return this.rootView;
    }

    public static ItemListThemeBinding inflate(LayoutInflater inflater) {
        // No parent is given, so no container layout params apply and the card is left unattached.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemListThemeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the card suitable layout params; actual attaching is done by
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_list_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemListThemeBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not a CardView fails with
        // ClassCastException instead of a missing-ID message.
        CardView cardTheme = (CardView)rootView;
        // Children are checked as imgLock, imgSelected, ivBackground, txtText. For example, with
        // the first two present and ivBackground absent, id ends as ivBackground's ID and the loop
        // of checks stops there.
        int id = R.id.imgLock;
        ImageView imgLock = rootView.findViewById(id);
        if (imgLock != null) {
            id = R.id.imgSelected;
            ImageView imgSelected = rootView.findViewById(id);
            if (imgSelected != null) {
                id = R.id.ivBackground;
                ImageView ivBackground = rootView.findViewById(id);
                if (ivBackground != null) {
                    id = R.id.txtText;
                    AppCompatTextView txtText = rootView.findViewById(id);
                    if (txtText != null) {
                        return new ItemListThemeBinding((CardView)rootView, cardTheme, imgLock, imgSelected, ivBackground, txtText);
                    }
                }
            }
        }

        // Only reached after a null lookup; the message reports the resource name of that lookup's
        // ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
