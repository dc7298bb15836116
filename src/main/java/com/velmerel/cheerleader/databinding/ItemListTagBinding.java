/*
 * Holds typed references for a tag row: a RelativeLayout root containing a check ImageView and a
 * name text view. inflate builds the row from its layout and calls bind. bind finds imgCheck,
 * casts the root, then finds txtName, and throws if either child is absent.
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

public final class ItemListTagBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView imgCheck;
    /**
     * The root layout itself, cast inside bind, rather than a separate child.
     */
    public final RelativeLayout relativeTag;
    public final AppCompatTextView txtName;

    private ItemListTagBinding(
            RelativeLayout rootView,
            ImageView imgCheck,
            RelativeLayout relativeTag,
            AppCompatTextView txtName
    ) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.relativeTag = relativeTag;
        this.txtName = txtName;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemListTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemListTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent informs the layout params only. The row is added by addView when attachToParent
        // is true, so parent cannot be null in that case.
        View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemListTagBinding bind(View rootView) {
        // Lookup order matters for the error message: imgCheck is tried first, and only if it
        // exists is txtName tried.
        int id = R.id.imgCheck;
        ImageView imgCheck = rootView.findViewById(id);
        if (imgCheck != null) {
            // The cast throws ClassCastException unless the root is a RelativeLayout.
            RelativeLayout relativeTag = (RelativeLayout) rootView;
            id = com.velmerel.cheerleader.R.id.txtName;
            AppCompatTextView txtName = rootView.findViewById(id);
            if (txtName != null) {
                return new ItemListTagBinding((RelativeLayout) rootView, imgCheck, relativeTag, txtName);
            }
        }

        // Turns the int ID of the first missing child into its resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
