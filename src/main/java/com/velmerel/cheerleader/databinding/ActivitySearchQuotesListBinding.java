/*
 * Wraps the search-quotes list layout so callers reach its close image, divider view and
 * RecyclerView through typed final fields instead of repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind, which looks each child up once and then either
 * returns a fully populated binding or throws naming the first absent id. Nothing is cached
 * between calls, so each inflate produces a new, independent tree and binding.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivitySearchQuotesListBinding implements ViewBinding {

@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView ivClose;

@NonNull
public final View linearDivider;

@NonNull
public final RecyclerView recyclerView;

private ActivitySearchQuotesListBinding(@NonNull final LinearLayout rootView,
        @NonNull final ImageView ivClose, @NonNull final View linearDivider,
        @NonNull final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.recyclerView = recyclerView;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static ActivitySearchQuotesListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ActivitySearchQuotesListBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout comes from com.velmerel.cheerleader.R, while the child ids in bind come from the
    // imported com.velmerel.facts.R. Passing parent with attach false lets the inflater build
    // layout params for that parent's type. The view is then added by hand, which throws if
    // attachToParent is true and parent is null.
    final View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_search_quotes_list, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ActivitySearchQuotesListBinding bind(@NonNull final View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
        id = R.id.ivClose;
        final ImageView ivClose = rootView.findViewById(id);
        if (ivClose == null) {
            break missingId;
        }

        id = R.id.linearDivider;
        final View linearDivider = rootView.findViewById(id);
        if (linearDivider == null) {
            break missingId;
        }

        id = R.id.recyclerView;
        final RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            break missingId;
        }

        return new ActivitySearchQuotesListBinding((LinearLayout) rootView, ivClose,
                linearDivider, recyclerView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}

}
