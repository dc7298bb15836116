/*
 * Binds the quotes_widget layout to an immutable holder of its background, logo and quote images,
 * header container, and author and header text views. Either inflate overload builds the view tree
 * and delegates to bind. bind walks the ids in a fixed order, breaks out at the first null lookup
 * and throws with that id's resource name. The root doubles as relativeWidget and is never looked
 * up.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class QuotesWidgetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgBg;

    @NonNull
    public final ImageView imgLogo;

    @NonNull
    public final ImageView imgLogoHeader;

    @NonNull
    public final ImageView imgQuoteImage;

    /**
     * Typed RelativeLayout, so the view with the linearHeader id must be one for the assignment in
     * bind to succeed.
     */
    @NonNull
    public final RelativeLayout linearHeader;

    /**
     * Same object as rootView and getRoot(); it needs no lookup and cannot be reported missing.
     */
    @NonNull
    public final RelativeLayout relativeWidget;

    @NonNull
    public final TextView txtAuthor;

    @NonNull
    public final TextView txtHeader;

    private QuotesWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBg,
            @NonNull ImageView imgLogo, @NonNull ImageView imgLogoHeader,
            @NonNull ImageView imgQuoteImage, @NonNull RelativeLayout linearHeader,
            @NonNull RelativeLayout relativeWidget, @NonNull TextView txtAuthor,
            @NonNull TextView txtHeader) {
        this.rootView = rootView;
        this.imgBg = imgBg;
        this.imgLogo = imgLogo;
        this.imgLogoHeader = imgLogoHeader;
        this.imgQuoteImage = imgQuoteImage;
        this.linearHeader = linearHeader;
        this.relativeWidget = relativeWidget;
        this.txtAuthor = txtAuthor;
        this.txtHeader = txtHeader;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuotesWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuotesWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root, which bind requires. A true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.quotes_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuotesWidgetBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.imgBg;
            ImageView imgBg = rootView.findViewById(id);
            if (imgBg == null) {
                break missingId;
            }

            id = R.id.imgLogo;
            ImageView imgLogo = rootView.findViewById(id);
            if (imgLogo == null) {
                break missingId;
            }

            id = R.id.imgLogoHeader;
            ImageView imgLogoHeader = rootView.findViewById(id);
            if (imgLogoHeader == null) {
                break missingId;
            }

            id = R.id.imgQuoteImage;
            ImageView imgQuoteImage = rootView.findViewById(id);
            if (imgQuoteImage == null) {
                break missingId;
            }

            id = R.id.linearHeader;
            RelativeLayout linearHeader = rootView.findViewById(id);
            if (linearHeader == null) {
                break missingId;
            }

            // Casting the root at this point means a root of another class throws
            // ClassCastException before the txtAuthor and txtHeader lookups run.
            RelativeLayout relativeWidget = (RelativeLayout) rootView;

            // Uses com.velmerel.facts.R rather than this package's R, so the layout's author view must
            // carry that id for the lookup to succeed.
            id = com.velmerel.facts.R.id.txtAuthor;
            TextView txtAuthor = rootView.findViewById(id);
            if (txtAuthor == null) {
                break missingId;
            }

            // Last required lookup; if txtAuthor and txtHeader were both missing, only txtAuthor
            // would be reported because its check runs first.
            id = R.id.txtHeader;
            TextView txtHeader = rootView.findViewById(id);
            if (txtHeader == null) {
                break missingId;
            }

            return new QuotesWidgetBinding((RelativeLayout) rootView, imgBg, imgLogo, imgLogoHeader,
                    imgQuoteImage, linearHeader, relativeWidget, txtAuthor, txtHeader);
        }
        // id still holds the failed lookup's value, so the message names that view in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
