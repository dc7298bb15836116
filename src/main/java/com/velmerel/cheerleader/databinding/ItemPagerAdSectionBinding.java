/*
 * Holds the views of a pager ad section: a LinearLayout root with an ad ImageView and description
 * and section text views. inflate creates the section and calls bind. bind searches for imgAd,
 * casts the root, then searches for txtDescription and txtSection. It returns the holder only when
 * every lookup succeeds and otherwise throws naming the first missing ID.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ItemPagerAdSectionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView imgAd;
    /**
     * The root LinearLayout itself, cast in bind, rather than a nested child.
     */
    public final LinearLayout llQuoteView;
    public final TextView txtDescription;
    public final TextView txtSection;

    private ItemPagerAdSectionBinding(
            LinearLayout rootView,
            ImageView imgAd,
            LinearLayout llQuoteView,
            TextView txtDescription,
            TextView txtSection
    ) {
        this.rootView = rootView;
        this.imgAd = imgAd;
        this.llQuoteView = llQuoteView;
        this.txtDescription = txtDescription;
        this.txtSection = txtSection;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemPagerAdSectionBinding inflate(LayoutInflater inflater) {
        // Inflates without a container, so no parent layout params apply and nothing is attached.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemPagerAdSectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is given for layout params only; attachToParent leads to addView, which requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.item_pager_ad_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemPagerAdSectionBinding bind(View rootView) {
        int id = R.id.imgAd;
        ImageView imgAd = rootView.findViewById(id);
        if (imgAd != null) {
            // The root must be a LinearLayout, or this cast throws ClassCastException once imgAd
            // has been found.
            LinearLayout llQuoteView = (LinearLayout) rootView;
            id = R.id.txtDescription;
            TextView txtDescription = rootView.findViewById(id);
            if (txtDescription != null) {
                // txtSection's ID comes from the facts R class, while the other IDs and the layout
                // come from the imported cheerleader R. All three lookups search the same root.
                id = com.velmerel.facts.R.id.txtSection;
                TextView txtSection = rootView.findViewById(id);
                if (txtSection != null) {
                    return new ItemPagerAdSectionBinding((LinearLayout) rootView, imgAd, llQuoteView, txtDescription, txtSection);
                }
            }
        }

        // id was set just before the failed lookup. For example, with imgAd and txtDescription
        // present but txtSection absent, the message names txtSection.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
