/*
 * Binds a time-choice list row: a RelativeLayout root with a check ImageView and a time text view.
 * inflate produces the row and hands it to bind. bind resolves imgCheck, casts the root, resolves
 * txtTime, and either returns the holder or throws naming the first missing ID.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemListTimeBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView imgCheck;
    /**
     * The root RelativeLayout itself, as bind casts rootView instead of looking up a child.
     */
    public final RelativeLayout relativeBackground;
    public final AppCompatTextView txtTime;

    private ItemListTimeBinding(
            RelativeLayout rootView,
            ImageView imgCheck,
            RelativeLayout relativeBackground,
            AppCompatTextView txtTime
    ) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.relativeBackground = relativeBackground;
        this.txtTime = txtTime;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemListTimeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemListTimeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attachToParent triggers the explicit addView, which
        // requires a non-null parent.
        View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemListTimeBinding bind(View rootView) {
        // imgCheck is resolved through the imported R class and txtTime through the cheerleader
        // one; both searches run under the same root.
        int id = R.id.imgCheck;
        ImageView imgCheck = rootView.findViewById(id);
        if (imgCheck != null) {
            // Throws ClassCastException if the root is not a RelativeLayout, but only after
            // imgCheck was found.
            RelativeLayout relativeBackground = (RelativeLayout) rootView;
            id = com.velmerel.cheerleader.R.id.txtTime;
            AppCompatTextView txtTime = rootView.findViewById(id);
            if (txtTime != null) {
                return new ItemListTimeBinding((RelativeLayout) rootView, imgCheck, relativeBackground, txtTime);
            }
        }

        // id still holds the ID that produced null, so the exception names imgCheck or txtTime.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
