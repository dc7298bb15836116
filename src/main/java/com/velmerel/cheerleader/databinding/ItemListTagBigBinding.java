/*
 * Binds the views of a large tag row: a RelativeLayout root with a check ImageView and a name text
 * view. Both inflate overloads end in bind, which resolves imgCheck and then txtName against the
 * root. It returns the holder or throws on the first child it cannot find.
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

public final class ItemListTagBigBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView imgCheck;
    /**
     * Points at the root layout itself, not at a child view.
     */
    public final RelativeLayout relativeTag;
    public final AppCompatTextView txtName;

    private ItemListTagBigBinding(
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

    public static ItemListTagBigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemListTagBigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Giving the inflater the parent yields matching layout params. Attachment is left to the
        // explicit addView, which requires parent to be non-null.
        View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_tag_big, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemListTagBigBinding bind(View rootView) {
        // imgCheck is searched before the root is cast. A layout lacking imgCheck therefore
        // reports that ID even if its root is some other type.
        int id = R.id.imgCheck;
        ImageView imgCheck = rootView.findViewById(id);
        if (imgCheck != null) {
            RelativeLayout relativeTag = (RelativeLayout) rootView;
            // txtName comes from the cheerleader R class while imgCheck uses the imported one;
            // both are looked up under the same root view.
            id = com.velmerel.cheerleader.R.id.txtName;
            AppCompatTextView txtName = rootView.findViewById(id);
            if (txtName != null) {
                return new ItemListTagBigBinding((RelativeLayout) rootView, imgCheck, relativeTag, txtName);
            }
        }

        // id still holds the ID of the failed lookup, so the exception names imgCheck or txtName,
        // whichever was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
