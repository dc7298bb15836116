/*
 * Gives typed access to a mode list row: a RelativeLayout root containing a check ImageView and a
 * mode text view. Both inflate overloads funnel into bind. bind looks up imgCheck, casts the root,
 * looks up txtMode, and throws on the first child it does not find.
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

public final class ItemModeBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView imgCheck;
    /**
     * Refers to the root layout, the same object as rootView.
     */
    public final RelativeLayout relativeBackground;
    public final AppCompatTextView txtMode;

    private ItemModeBinding(
            RelativeLayout rootView,
            ImageView imgCheck,
            RelativeLayout relativeBackground,
            AppCompatTextView txtMode
    ) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.relativeBackground = relativeBackground;
        this.txtMode = txtMode;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent shapes the layout params, while attaching is deferred to addView below, so a
        // null parent must come with attachToParent = false.
        View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemModeBinding bind(View rootView) {
        // Order of checks: imgCheck first, then txtMode. If both are missing, the message names
        // imgCheck, because the second lookup never runs.
        int id = R.id.imgCheck;
        ImageView imgCheck = rootView.findViewById(id);
        if (imgCheck != null) {
            // A root that is not a RelativeLayout throws ClassCastException here.
            RelativeLayout relativeBackground = (RelativeLayout) rootView;
            id = R.id.txtMode;
            AppCompatTextView txtMode = rootView.findViewById(id);
            if (txtMode != null) {
                return new ItemModeBinding((RelativeLayout) rootView, imgCheck, relativeBackground, txtMode);
            }
        }

        // Converts the failing ID into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
